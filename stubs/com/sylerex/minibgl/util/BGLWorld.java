// Stand-in for the MiniBgl engine, which is not to be had: a world holds objects; nothing is
// drawn.
package com.sylerex.minibgl.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BGLWorld
{
    private List<BGLObject> mObjects = new ArrayList<BGLObject>();

    public BGLWorld(boolean isVisible)
    {
    }

    public List<BGLObject> getObjects()
    {
        return mObjects;
    }

    public void sort(Comparator<BGLObject> comparator)
    {
        Collections.sort(mObjects, comparator);
    }

    public void render(BGLCamera camera)
    {
    }

    public void delete()
    {
        mObjects.clear();
    }
}
