// Stand-in for the MiniBgl engine, which is not to be had: a background image, named only.
package com.sylerex.minibgl.util;

public class BGLBackgroundImage
{
    private String mName;

    public BGLBackgroundImage(String name)
    {
        mName = name;
    }
}
