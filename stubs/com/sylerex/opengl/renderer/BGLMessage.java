// Stand-in for the MiniBgl engine, which is not to be had: a message for a scene.
package com.sylerex.opengl.renderer;

public class BGLMessage
{
    public int what;
    public Object obj;

    public BGLMessage(int what, Object obj)
    {
        this.what = what;
        this.obj = obj;
    }
}
