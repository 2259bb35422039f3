/*
 * Supplies tab items and colour resource ids; MainContainerUtil treats zero as unset.
 */
package com.nd.view.tabcomponent;

import java.util.ArrayList;

public interface MainContainerListener {

   int getNormalColorId();

   int getPressColorId();

   ArrayList<TabItemInfo>  getTabItemInfoList();
}
