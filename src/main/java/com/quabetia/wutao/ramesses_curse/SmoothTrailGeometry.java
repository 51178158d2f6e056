package com.quabetia.wutao.ramesses_curse;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Smooths a trail's control points for the trail renderers.
 */
public final class SmoothTrailGeometry {
    private SmoothTrailGeometry() {
    }

    /**
     * A Catmull-Rom polyline through every control point, in their order (head first), with
     * samplesPerSegment points per segment; the ends repeat their point as the missing neighbour.
     */
    public static List<Vec3> catmullRom(List<Vec3> controls, int samplesPerSegment) {
        if (controls.size() < 2 || samplesPerSegment < 1) {
            return new ArrayList<>(controls);
        }
        List<Vec3> points = new ArrayList<>((controls.size() - 1) * samplesPerSegment + 1);
        for (int index = 0; index < controls.size() - 1; index++) {
            Vec3 p0 = controls.get(Math.max(0, index - 1));
            Vec3 p1 = controls.get(index);
            Vec3 p2 = controls.get(index + 1);
            Vec3 p3 = controls.get(Math.min(controls.size() - 1, index + 2));
            for (int sample = 0; sample < samplesPerSegment; sample++) {
                double t = sample / (double) samplesPerSegment;
                points.add(new Vec3(point(p0.x, p1.x, p2.x, p3.x, t), point(p0.y, p1.y, p2.y, p3.y, t),
                        point(p0.z, p1.z, p2.z, p3.z, t)));
            }
        }
        points.add(controls.get(controls.size() - 1));
        return points;
    }

    private static double point(double p0, double p1, double p2, double p3, double t) {
        double t2 = t * t;
        double t3 = t2 * t;
        return 0.5 * (2.0 * p1 + (p2 - p0) * t + (2.0 * p0 - 5.0 * p1 + 4.0 * p2 - p3) * t2
                + (3.0 * p1 - p0 - 3.0 * p2 + p3) * t3);
    }
}
