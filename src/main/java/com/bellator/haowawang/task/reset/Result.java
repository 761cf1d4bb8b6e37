/*
 * Carries one raw reply from doInBackground to onPostExecute with its routing data.
 */
package com.bellator.haowawang.task.reset;

import java.lang.reflect.Type;

public class Result {
    public Type convertType;
    public String eventName;
    public String jsonResult;
    public Object tag;
}
