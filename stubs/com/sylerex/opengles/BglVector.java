// Stand-in for the MiniBgl engine, which is not to be had: a vector in 16.16 fixed point.
package com.sylerex.opengles;

public class BglVector
{
    private int mX, mY, mZ;

    public BglVector()
    {
    }

    public BglVector(int x, int y, int z)
    {
        mX = x;
        mY = y;
        mZ = z;
    }

    public int getX()
    {
        return mX;
    }

    public int getY()
    {
        return mY;
    }

    public int getZ()
    {
        return mZ;
    }

    public void setAs(BglVector v)
    {
        mX = v.mX;
        mY = v.mY;
        mZ = v.mZ;
    }

    public int dot(BglVector v)
    {
        return (int) (((long) mX * v.mX + (long) mY * v.mY + (long) mZ * v.mZ) >> 16);
    }

    public BglVector cross(BglVector v)
    {
        return new BglVector(mul(mY, v.mZ) - mul(mZ, v.mY), mul(mZ, v.mX) - mul(mX, v.mZ),
                mul(mX, v.mY) - mul(mY, v.mX));
    }

    private static int mul(int a, int b)
    {
        return (int) (((long) a * b) >> 16);
    }
}
