/*
 * Drives PenguinAnimation and GlitterAnimation by hand, with no scene, and checks what they leave
 * on the handle they move: position, rotation, key frame, alpha and visibility. Each animation
 * advances only when control() is called, so a test starts one, may sleep past its length, and
 * then calls control() to let it finish. The penguin's listener records each callback in order, so
 * a test can check the whole sequence as one string.
 */
package com.sylerex.snowboarding.animation;

import static org.junit.Assert.assertEquals;

import com.sylerex.minibgl.util.BGLFloatVector;
import com.sylerex.minibgl.util.BGLObject;
import com.sylerex.minibgl.util.BGLWorld;
import com.sylerex.opengles.BglHandle;
import com.sylerex.opengles.BglVector;
import com.sylerex.opengles.MiniBgl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AnimationTest
{
    /**
     * JUnit builds a new instance for each test, so each test starts with a handle at the origin,
     * rotation 0 and no events.
     */
    private final BglHandle mHandle = new BglHandle("SB_PENGUIN.b3d");
    private final PenguinAnimation mPenguin = new PenguinAnimation(mHandle);
    private final List<String> mEvents = new ArrayList<String>();

    public AnimationTest()
    {
        mPenguin.registerListener(new PenguinAnimation.Listener()
        {
            public void onAnimationStart(PenguinAnimation animation)
            {
                mEvents.add("start");
            }

            public void onAnimationStop(PenguinAnimation animation)
            {
                mEvents.add("stop");
            }

            public void onAnimationEnd(PenguinAnimation animation)
            {
                mEvents.add("end");
            }
        });
    }

    /**
     * Gives 16.16 fixed point, so at(4, 0, 4) holds (262144, 0, 262144).
     */
    private static BglVector at(float x, float y, float z)
    {
        return new BGLFloatVector(x, y, z).asBglVector();
    }

    @Test
    public void aWalkTurnsThePenguinTowardItsTargetFromWhereItStands()
    {
        // Rotation starts at 0, so the asserted value is the whole turn this one walk gives the
        // handle.
        MiniBgl.bglSetObjectPosition(mHandle, at(1, 0, 0), 1);
        mPenguin.walkTo(at(4, 0, 4), 100000);
        // From facing -Z to the direction (3, 0, 4) / 5: acos(-0.8)
        assertEquals(143.13f, mHandle.m_Rotation, 0.01f);
    }

    @Test
    public void aWalkIsIgnoredWhileWalkingOrDownAndEndsAtItsTarget() throws Exception
    {
        // The first walk gets 1 and the second 100000; the 5 ms sleep is meant to outlast only the
        // first, and the second, sent mid-walk, must change nothing.
        mPenguin.walkTo(at(2, 0, 0), 1);
        mPenguin.walkTo(at(-2, 0, 0), 100000);
        Thread.sleep(5);
        mPenguin.control();
        assertEquals(at(2, 0, 0).getX(), mHandle.m_Position.getX());
        assertEquals(10, mHandle.m_KeyFrame);

        mPenguin.fellDown(100000);
        // Sent while the penguin is down, this walk is dropped, so only the fall's start follows
        // the first walk's start and end.
        mPenguin.walkTo(at(-2, 0, 0), 1);
        assertEquals(PenguinAnimation.PENGUIN_FELL_DOWN, mPenguin.getCurrentState());
        assertEquals("[start, end, start]", mEvents.toString());
    }

    @Test
    public void aStopIsToldApartFromTheNaturalEnd() throws Exception
    {
        mPenguin.fellDown(100000);
        // A stop must be reported as stop, not end, and must leave no current state after
        // control().
        mPenguin.AnimationStop();
        mPenguin.control();
        assertEquals(PenguinAnimation.PENGUIN_INVALID, mPenguin.getCurrentState());
        mPenguin.fellDown(1);
        Thread.sleep(5);
        mPenguin.control();
        // 25 is the last of the stub handle's 26 key frames.
        assertEquals(25, mHandle.m_KeyFrame);
        assertEquals("[start, stop, start, end]", mEvents.toString());
    }

    @Test
    public void glitterFadesAsItsTypeSaysAndEndsAtItsStopPoint() throws Exception
    {
        BGLWorld world = new BGLWorld(true);
        // Indexed by fade type, so FADE_NOUSE through FADE_OUT must be 0, 1 and 2 in order.
        float[] alphaAtStart = {1, 0, 1};
        for (int type = GlitterAnimation.FADE_NOUSE; type <= GlitterAnimation.FADE_OUT; type++)
        {
            BGLObject object = new BGLObject(world, "SB_GLITTER.b3d", false);
            GlitterAnimation glitter = new GlitterAnimation(object, 100000);
            glitter.setFadeType(type);
            glitter.start(at(0, 0, -5));
            glitter.control();
            assertEquals(alphaAtStart[type], object.getHandle().m_Alpha, 0.01f);
            assertEquals(1, object.getHandle().m_Visibility);
        }

        BGLObject object = new BGLObject(world, "SB_GLITTER.b3d", false);
        GlitterAnimation glitter = new GlitterAnimation(object, 1);
        glitter.setFadeType(GlitterAnimation.FADE_OUT);
        glitter.start(at(0, 0, -5));
        Thread.sleep(5);
        glitter.control();
        BglHandle handle = object.getHandle();
        // The stop point is private, so it is read by reflection and turned into fixed point to
        // compare.
        BglVector stop = ((BGLFloatVector) ReflectionHelpers.getField(glitter, "mVecStop"))
                .asBglVector();
        assertEquals(stop.getX(), handle.m_Position.getX());
        assertEquals(stop.getY(), handle.m_Position.getY());
        // Only X and Y go to the stop point; Z keeps the start's -5.
        assertEquals(at(0, 0, -5).getZ(), handle.m_Position.getZ());
        assertEquals(0f, handle.m_Alpha, 0);
        assertEquals(BglHandle.FRAME_LENGTH - 1, handle.m_KeyFrame);
        assertEquals(0, handle.m_Visibility);
    }
}
