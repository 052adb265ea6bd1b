// Stand-in for the MiniBgl engine, which is not to be had: a camera in 16.16 fixed point.
package com.sylerex.opengles;

public class BglCamera
{
    public BglVector m_From;
    public BglVector m_At;
    public int m_Fov;
    public int m_Near_Clip;
    public int m_Far_Clip;
}
