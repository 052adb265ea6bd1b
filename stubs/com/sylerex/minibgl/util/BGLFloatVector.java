// Stand-in for the MiniBgl engine, which is not to be had: a float vector.
package com.sylerex.minibgl.util;

import com.sylerex.opengles.BglVector;
import com.sylerex.opengles.MiniBgl;

public class BGLFloatVector
{
    private float mX, mY, mZ;

    public BGLFloatVector(float x, float y, float z)
    {
        mX = x;
        mY = y;
        mZ = z;
    }

    public BGLFloatVector(BglVector v)
    {
        this(MiniBgl.EGL_FloatFromFixed(v.getX()), MiniBgl.EGL_FloatFromFixed(v.getY()),
                MiniBgl.EGL_FloatFromFixed(v.getZ()));
    }

    public BGLFloatVector(BGLFloatVector v)
    {
        this(v.mX, v.mY, v.mZ);
    }

    public float getX()
    {
        return mX;
    }

    public float getZ()
    {
        return mZ;
    }

    public BGLFloatVector add(float x, float y, float z)
    {
        mX += x;
        mY += y;
        mZ += z;
        return this;
    }

    public BGLFloatVector add(BGLFloatVector v)
    {
        return add(v.mX, v.mY, v.mZ);
    }

    public BGLFloatVector substract(BGLFloatVector v)
    {
        return add(-v.mX, -v.mY, -v.mZ);
    }

    public BGLFloatVector substract(BglVector v)
    {
        return substract(new BGLFloatVector(v));
    }

    public BGLFloatVector scale(float s)
    {
        mX *= s;
        mY *= s;
        mZ *= s;
        return this;
    }

    public BGLFloatVector normalize()
    {
        return scale(1.0f / (float) Math.sqrt(mX * mX + mY * mY + mZ * mZ));
    }

    public BglVector asBglVector()
    {
        return new BglVector(MiniBgl.EGL_FixedFromFloat(mX), MiniBgl.EGL_FixedFromFloat(mY),
                MiniBgl.EGL_FixedFromFloat(mZ));
    }
}
