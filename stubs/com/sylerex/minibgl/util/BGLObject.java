// Stand-in for the MiniBgl engine, which is not to be had: an object in a world. No model is
// read; the object's state lives in its handle.
package com.sylerex.minibgl.util;

import com.sylerex.opengles.BglHandle;
import com.sylerex.opengles.BglVector;
import com.sylerex.opengles.MiniBgl;

public class BGLObject
{
    private BGLWorld mWorld;
    private BglHandle mHandle;

    public BGLObject(BGLWorld world, String name, boolean isVisible)
    {
        mWorld = world;
        mHandle = new BglHandle(name);
        mHandle.m_Visibility = isVisible ? 1 : 0;
        world.getObjects().add(this);
    }

    public BglHandle getHandle()
    {
        return mHandle;
    }

    public BglVector getPosition(int space)
    {
        BglVector pos = new BglVector();
        MiniBgl.bglGetObjectPosition(mHandle, pos, space);
        return pos;
    }

    public void setPosition(BglVector pos, int space)
    {
        MiniBgl.bglSetObjectPosition(mHandle, pos, space);
    }

    public void setVisibility(int visibility)
    {
        mHandle.m_Visibility = visibility;
    }

    public void setAlpha(float alpha)
    {
        mHandle.m_Alpha = alpha;
    }

    public void setKeyFrame(int frame)
    {
        MiniBgl.bglSetObjectKeyFrame(mHandle, frame);
    }

    public int getKeyFrameLength()
    {
        return BglHandle.FRAME_LENGTH;
    }

    public void delete()
    {
        mWorld.getObjects().remove(this);
    }
}
