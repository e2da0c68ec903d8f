package entity;

import com.dalvodor.qaynek.model.bean.HomeModelBean;

/**
 * One row of a home tab: a title (type 0), a row of up to three posters (1), one resource (3, 4)
 * or a template-six module (6), with the index of the module it comes from.
 */
public class HomeItem {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_THREE = 1;
    public static final int TYPE_SINGLE = 3;
    public static final int TYPE_SINGLE_WIDE = 4;
    public static final int TYPE_TEMPLATE_SIX = 6;
    /** A module type this app does not know: it gets no title outside Chinese and an empty row. */
    public static final int TYPE_UNKNOWN = -2;

    public final int type;
    public final int moduleIndex;
    public final HomeModelBean bean;

    public HomeItem(int type, int moduleIndex, HomeModelBean bean) {
        this.type = type;
        this.moduleIndex = moduleIndex;
        this.bean = bean;
    }

    /** The row type of a module's typeKey ("model_1" …). */
    public static int resolveType(String typeKey) {
        if ("model_1".equals(typeKey)) return TYPE_THREE;
        if ("model_3".equals(typeKey)) return TYPE_SINGLE;
        if ("model_4".equals(typeKey)) return TYPE_SINGLE_WIDE;
        if ("model_6".equals(typeKey)) return TYPE_TEMPLATE_SIX;
        return TYPE_UNKNOWN;
    }
}
