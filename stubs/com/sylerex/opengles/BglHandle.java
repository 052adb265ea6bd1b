// Stand-in for the MiniBgl engine, which is not to be had: the state of one engine object.
package com.sylerex.opengles;

public class BglHandle
{
    /** Every object has this many key frames; no model is read. */
    public static final int FRAME_LENGTH = 26;

    public final String m_Name;
    public final BglVector m_Position = new BglVector();
    public int m_KeyFrame = 0;
    public float m_Alpha = 1.0f;
    public int m_Visibility = 1;
    /** Degrees about the Y axis. */
    public float m_Rotation = 0;

    public BglHandle(String name)
    {
        m_Name = name;
    }

    @Override
    public String toString()
    {
        return m_Name;
    }
}
