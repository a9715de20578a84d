/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): the moving mark
 * under the selected title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of every title, in order, after layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
