/*
 * Stand-in for the vector path library's animator: morphs QuabeMex paths to new path data
 * (the same commands) over a duration; each step redraws the path's view.
 */
package com.d;

import android.animation.ValueAnimator;

import com.quabemex.QuabeMex;
import com.quabemex.pathparser.PathDataNode;

public class d_2 {
    private final QuabeMex[] paths;
    private String[] pathData;
    private long duration;

    private d_2(QuabeMex[] paths) {
        this.paths = paths;
    }

    public static d_2 b(QuabeMex... paths) {
        return new d_2(paths);
    }

    public d_2 a(String[] pathData) {
        this.pathData = pathData;
        return this;
    }

    public d_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    public void a() {
        for (int i = 0; i < paths.length; i++) {
            final QuabeMex path = paths[i];
            final PathDataNode[] from = path.getPathDataNodes();
            final PathDataNode[] to = PathDataNode.createNodesFromPathData(pathData[Math.min(i, pathData.length - 1)]);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PathDataNode[] nodes = new PathDataNode[to.length];
                    for (int j = 0; j < nodes.length; j++) {
                        nodes[j] = new PathDataNode(from[j], to[j], animation.getAnimatedFraction());
                    }
                    path.setPathDataNodes(nodes);
                }
            });
            animator.start();
        }
    }
}
