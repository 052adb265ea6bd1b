package com.sylerex.snowboarding.util;

import com.sylerex.minibgl.util.BGLObject;
import com.sylerex.opengles.BglVector;

/**
 * A flat picture in the 3D world: one engine object, shown at a position with an alpha and a key
 * frame.
 */
public class BGLBillboard
{
    private BGLObject mObject = null;

    public BGLBillboard(BGLObject object)
    {
        mObject = object;
    }

    public void setPosition(BglVector pos)
    {
        mObject.setPosition(pos, 1);
    }

    public void setVisibility(int visibility)
    {
        mObject.setVisibility(visibility);
    }

    public void setFloatAlpha(float alpha)
    {
        mObject.setAlpha(alpha);
    }

    public int getFrameLength()
    {
        return mObject.getKeyFrameLength();
    }

    public void setKeyFrame(int frame)
    {
        mObject.setKeyFrame(frame);
    }

    public void destroy()
    {
        mObject.delete();
        mObject = null;
    }
}
