package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SmoothTrailGeometryTest {
    @Test
    void curvePassesThroughEveryControlPointHeadFirst() {
        List<Vec3> controls = List.of(new Vec3(0, 0, 0), new Vec3(1, 2, 0), new Vec3(3, 2, 1), new Vec3(4, 0, 1));
        List<Vec3> points = SmoothTrailGeometry.catmullRom(controls, 4);

        assertEquals(13, points.size());
        for (int index = 0; index < controls.size(); index++) {
            assertEquals(0.0, points.get(index * 4).distanceTo(controls.get(index)), 1.0E-9);
        }
        // Between two control points the curve bends instead of following the straight chord.
        assertEquals(2.25, points.get(6).y, 1.0E-9, "the middle segment bulges above its flat chord at y 2");
    }

    @Test
    void tooFewPointsComeBackUnchanged() {
        List<Vec3> single = List.of(new Vec3(1, 1, 1));
        assertEquals(single, SmoothTrailGeometry.catmullRom(single, 3));
    }
}
