// Stand-in for the MiniBgl engine, which is not to be had: its static calls act on a handle's
// state; nothing is drawn.
package com.sylerex.opengles;

public class MiniBgl
{
    public static int EGL_FixedFromFloat(float f)
    {
        return (int) (f * 0x10000);
    }

    public static float EGL_FloatFromFixed(int x)
    {
        return x / (float) 0x10000;
    }

    public static void bglGetObjectPosition(BglHandle handle, BglVector pos, int space)
    {
        pos.setAs(handle.m_Position);
    }

    public static void bglSetObjectPosition(BglHandle handle, BglVector pos, int space)
    {
        handle.m_Position.setAs(pos);
    }

    public static void bglSetObjectKeyFrame(BglHandle handle, int frame)
    {
        handle.m_KeyFrame = frame;
    }

    /** The stand-in keeps an object's facing in bglRotateObjectQuat alone. */
    public static void bglObjectSightingTo(BglHandle handle, int from, int to, BglVector target)
    {
    }

    /** Turns the object by a fixed-point number of degrees; the stand-in keeps the Y axis only. */
    public static void bglRotateObjectQuat(BglHandle handle, BglVector axis, int degree, int space)
    {
        handle.m_Rotation += EGL_FloatFromFixed(degree);
    }
}
