/*
 * Contract the activity expects its Application object to fulfil, exposing a current scene string.
 */
package com.cydanex.ai.baseres;

import android.app.Application;

public interface IComponentApplication {

    String getCurrentScence();
    void setCurrentScence(String scence);
    void init(Application application);
}
