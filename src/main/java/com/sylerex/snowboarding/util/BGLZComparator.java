/*
 * Sorts BGLObjects by the Z of getPosition(1), largest Z first, so equal objects or equal Z give
 * 0.
 */
package com.sylerex.snowboarding.util;

import com.sylerex.minibgl.util.BGLObject;
import com.sylerex.opengles.BglVector;

import java.util.Comparator;

public class BGLZComparator implements Comparator<BGLObject>
{
    public int compare(BGLObject o1, BGLObject o2)
    {
        int result = 0;
        if (!o1.equals(o2))
        {
            BglVector v1 = o1.getPosition(1);
            BglVector v2 = o2.getPosition(1);

            int z1 = v1.getZ();
            int z2 = v2.getZ();
            
            if (z1 != z2)
            {
                // For example, z1=5 and z2=9 returns 1, which places o1 after o2.
                result = (z1 < z2) ? 1 : -1;
            }
        }
        return result;
    }
}
