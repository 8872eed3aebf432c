/*
 * Stand-in for RichPath's path animator, com.richpathanimator.RichPathAnimator: morphs QuabeMex
 * paths to new path data (the same commands) over a duration; each step redraws the path's view.
 */
package com.richpathanimator;

import android.animation.ValueAnimator;

import com.quabemex.QuabeMex;
import com.quabemex.pathparser.PathDataNode;

public class RichPathAnimator {
    private final QuabeMex[] paths;
    private String[] pathData;
    /**
     * Left at 0 when duration() is not called, so the morph in start() lands on the target path
     * data at once, unlike RichPath, whose animator defaults to 300 ms.
     */
    private long duration;

    private RichPathAnimator(QuabeMex[] paths) {
        this.paths = paths;
    }

    public static RichPathAnimator animate(QuabeMex... paths) {
        return new RichPathAnimator(paths);
    }

    public RichPathAnimator pathData(String... pathData) {
        this.pathData = pathData;
        return this;
    }

    public RichPathAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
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
