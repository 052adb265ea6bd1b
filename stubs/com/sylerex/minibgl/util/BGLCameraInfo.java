// Stand-in for the MiniBgl engine, which is not to be had: a camera's settings.
package com.sylerex.minibgl.util;

public class BGLCameraInfo
{
    private BGLFloatVector mFrom, mAt;
    private float mFov, mNearClip, mFarClip;

    public BGLCameraInfo(BGLFloatVector from, BGLFloatVector at, float fov, float nearClip,
            float farClip)
    {
        mFrom = from;
        mAt = at;
        mFov = fov;
        mNearClip = nearClip;
        mFarClip = farClip;
    }

    public BGLFloatVector getFrom()
    {
        return mFrom;
    }

    public BGLFloatVector getAt()
    {
        return mAt;
    }

    public float getFov()
    {
        return mFov;
    }

    public float getNearClip()
    {
        return mNearClip;
    }

    public float getFarClip()
    {
        return mFarClip;
    }
}
