// Stand-in for the MiniBgl engine, which is not to be had: a camera. One loaded by name gets a
// plain default view, as no camera file is read.
package com.sylerex.minibgl.util;

import com.sylerex.opengles.BglCamera;
import com.sylerex.opengles.BglHandle;
import com.sylerex.opengles.MiniBgl;

public class BGLCamera
{
    private BglHandle mHandle;
    private BGLCameraInfo mInfo;

    public BGLCamera(String name, int width, int height)
    {
        mHandle = new BglHandle(name);
        mInfo = new BGLCameraInfo(new BGLFloatVector(0, 5, 10), new BGLFloatVector(0, 0, 0), 45,
                1, 1000);
    }

    public BGLCamera(BglCamera camera, int width, int height)
    {
        mHandle = new BglHandle("camera");
        mInfo = new BGLCameraInfo(new BGLFloatVector(camera.m_From),
                new BGLFloatVector(camera.m_At), MiniBgl.EGL_FloatFromFixed(camera.m_Fov),
                MiniBgl.EGL_FloatFromFixed(camera.m_Near_Clip),
                MiniBgl.EGL_FloatFromFixed(camera.m_Far_Clip));
    }

    public BglHandle getHandle()
    {
        return mHandle;
    }

    public BGLCameraInfo getCameraInfo()
    {
        return mInfo;
    }

    public void setCameraInfo(BGLCameraInfo info)
    {
        mInfo = info;
    }

    public void delete()
    {
        mHandle = null;
    }
}
