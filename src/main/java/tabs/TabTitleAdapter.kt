/*
 * Supplies a CommonNavigator with one title view for each string and a line indicator under the
 * selected tab. Unselected titles use the home text colour, and the selected title uses the accent
 * colour that the indicator line also uses. Taps go to the listener given to
 * setOnTitleClickListener, and before one is set they do nothing.
 */
package tabs

import android.content.Context
import com.dalvodor.qaynek.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import util.ColorResources
import util.DensityUtil

/** The titles of a pager's tabs, with a line under the selected one; a tap reports the title's index. */
class TabTitleAdapter(private val titles: List<String>) : CommonNavigatorAdapter() {

    /**
     * Null until a listener is set.
     */
    private var onTitleClick: ((Int) -> Unit)? = null

    fun setOnTitleClickListener(listener: (Int) -> Unit) {
        onTitleClick = listener
    }

    /**
     * The tab count follows the size of the titles list.
     */
    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val title = SimplePagerTitleView(context)
        title.text = titles[index]
        title.textSize = 16f
        title.setNormalColor(ColorResources.getColor(R.color.home_text))
        title.setSelectedColor(ColorResources.getColor(R.color.home_accent))
        // Each title captures its own index. The listener is read at tap time, so a listener set
        // after the views were built still gets the taps.
        title.setOnClickListener { onTitleClick?.invoke(index) }
        return title
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // In MODE_EXACTLY the line takes the fixed width set below instead of the title's width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
        // Sizes are converted from dp to pixels, so the line looks the same on every screen
        // density.
        indicator.setLineHeight(DensityUtil.dp(3f).toFloat())
        indicator.setLineWidth(DensityUtil.dp(16f).toFloat())
        indicator.setRoundRadius(DensityUtil.dp(2f).toFloat())
        indicator.setColors(ColorResources.getColor(R.color.home_accent))
        return indicator
    }
}
