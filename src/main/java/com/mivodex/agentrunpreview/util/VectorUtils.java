/*
 * Converts points between screen and world coordinates with the game camera and the configured
 * viewport, and tests two segments for intersection. Both conversions share one static scratch
 * vector, so calls must not overlap across threads. Each conversion writes into the caller's
 * result vector and returns it, so no new vector is allocated per call.
 */
package com.mivodex.agentrunpreview.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.mivodex.agentrunpreview.StuntRun;

public class VectorUtils {



    //--- Private ---//
    private static Vector3 tmpVector = new Vector3();

    public static Vector2 screenToWorld(StuntRun game, Vector2 v, Vector2 result) {
        tmpVector.set(v.x, v.y, 0);
        // Passing the configured viewport rectangle makes the mapping follow the letterboxed area
        // rather than the full window.
        game.getCamera().unproject(tmpVector, game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
        result.set(tmpVector.x, tmpVector.y);
        return result;
    }

    public static Vector2 worldToScreen(StuntRun game, Vector2 v, Vector2 result) {
        tmpVector.set(v.x, v.y, 0);
        game.getCamera().project(tmpVector, game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
        result.set(tmpVector.x, tmpVector.y);
        return result;
    }


    /**
     * Treats AB as A plus S times r and CD as C plus T times s, with cross products giving both
     * parameters.
     */
    public static boolean linesIntersect(Vector2 A, Vector2 B, Vector2 C, Vector2 D) {
        float CmPx = C.x - A.x;
        float CmPy = C.y - A.y;
        float rx = B.x - A.x;
        float ry = B.y - A.y;
        float sx = D.x - C.x;
        float sy = D.y - C.y;

        float CmP_x_r = CmPx * ry - CmPy * rx;
        float CmP_x_s = CmPx * sy - CmPy * sx;
        float r_x_s = rx * sy - ry * sx;

        if (CmP_x_r == 0.0f) {
            // Lines are collinear, and so intersect if they have any overlap

            return (((C.x - A.x < 0.0f) != (C.x - B.x < 0.0f))
                    || ((C.y - A.y < 0.0f) != (C.y - B.y < 0.0f)));
        }

        if (r_x_s == 0.0f) {
            // Lines are parallel.
            return false;
        }

        // For A(0,0), B(2,0), C(1,-1), D(1,1): CmP=(1,-1), r=(2,0), s=(0,2), so CmP_x_s=2,
        // CmP_x_r=2 and r_x_s=4, which gives S=0.5 and T=0.5.
        float S = 1/r_x_s * CmP_x_s;
        float T = 1/r_x_s * CmP_x_r;

        // Both parameters must fall in [0,1], so the hit lies on both segments; in the example it
        // is (1,0), and endpoints count as hits.
        return (S >= 0.0f && S <= 1.0f && T >= 0.0f && T <= 1.0f);
    }
}
