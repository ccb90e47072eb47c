package com.soldetec.business.widget;

/**
 * The app's home-screen widgets. widgetType names a widget everywhere: the GlobalPrefs flag that
 * says it is placed, the click_from extra of its tap and the type WidgetManager refreshes.
 * providerClass is its AppWidgetProvider (null: no provider, so it can be neither pinned nor
 * drawn). entryCode is the material id its show and click reports carry (entry "6000001").
 */
public enum WidgetE {
    STEP_FOUR("widget_step_four", FourWidgetProvider.class, "4"),
    STEP_THREE("widget_step_three", ThreeMiddleProvider.class, "3"),
    STEP_RED("widget_step_red", RedPacketWidgetMiddleProvider.class, "2"),
    STEP_NUMBER("widget_step_number", null, "1");

    private final String widgetType;
    private final Class<?> providerClass;
    private final String entryCode;

    WidgetE(String widgetType, Class<?> providerClass, String entryCode) {
        this.widgetType = widgetType;
        this.providerClass = providerClass;
        this.entryCode = entryCode;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public Class<?> getProviderClass() {
        return providerClass;
    }

    public String getEntryCode() {
        return entryCode;
    }

    /** The widget of this type, or null. */
    public static WidgetE of(String widgetType) {
        for (WidgetE widget : values()) {
            if (widget.widgetType.equals(widgetType)) {
                return widget;
            }
        }
        return null;
    }
}
