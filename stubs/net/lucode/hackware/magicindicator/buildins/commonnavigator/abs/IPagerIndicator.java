package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** Stand-in for MagicIndicator's `IPagerIndicator`: a view drawn over the titles that follows the pager. */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The titles' bounds, in the navigator's content coordinates, after each layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
