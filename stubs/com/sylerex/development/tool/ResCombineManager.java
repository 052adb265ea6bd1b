// Stand-in for the maker's development tool, which is not to be had: it reads the raw list of
// resource files, one a line, and selects one of them at a time. No file is opened.
package com.sylerex.development.tool;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ResCombineManager
{
    private static final String TAG = "ResCombineManager";

    private List<String> mFiles = new ArrayList<String>();

    public static ResCombineManager initCombineInstantce(Context context, Resources r, int rawId)
    {
        ResCombineManager manager = new ResCombineManager();
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    r.openRawResource(rawId)));
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().length() > 0)
                {
                    manager.mFiles.add(line.trim());
                }
            }
            reader.close();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return manager;
    }

    /** Selects one listed file; null clears the selection. */
    public void selectBglResourceFile(String name)
    {
        if (name != null && !mFiles.contains(name))
        {
            throw new IllegalArgumentException("not a resource file: " + name);
        }
        Log.d(TAG, "select " + name);
    }

    public void destroy()
    {
        mFiles.clear();
    }
}
