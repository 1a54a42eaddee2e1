package com.nortatia.englearner.Activity.EvvivoCamera.ActionsHandler;

/**
 * Data holder for one recognised target and its chosen action, filled by
 * ActionsHandler.handleActionData.
 */
public class ImageTargetHandler {
    /**
     * ## TargetType
     *
     * Current
     * 00. TARGET_UNDEFINED,
     * 01. TARGET_IS_VIDEO,
     * 02. TARGET_IS_SLIDESHOW,
     * 03. TARGET_IS_PHOTOFRAME,
     * 04. TARGET_IS_WEBSITE,
     * 05. TARGET_IS_AUDIO,
     * 06. TARGET_IS_RECORDER,
     * 07. TARGET_IS_ECARD,
     * 08. TARGET_IS_ON_TEXTURE_VIDEO,
     * 09. TARGET_IS_3D_OBJECT,
     * 10. TARGET_IS_MAP,
     * 11. TARGET_IS_PANORAMA_SPHERE,
     * 12. TARGET_IS_PANORAMA_HTML,
     * 13. TARGET_IS_PANORAMA_ZIP
     */
    public static enum TargetType{
        TARGET_UNDEFINED,
        TARGET_IS_VIDEO,
        TARGET_IS_SLIDESHOW,
        TARGET_IS_PHOTOFRAME,
        TARGET_IS_WEBSITE,
        TARGET_IS_AUDIO,
        TARGET_IS_RECORDER,
        TARGET_IS_ECARD,
        TARGET_IS_ON_TEXTURE_VIDEO,
        TARGET_IS_3D_OBJECT,
        TARGET_IS_MAP,
        TARGET_IS_PANORAMA_SPHERE,
        TARGET_IS_PANORAMA_HTML,
        TARGET_IS_PANORAMA_ZIP
    };
    public int imageTargetID;
    public String targetTitle;
    public String targetImagePath;

    public int actionID;
    public String actionTitle;

    /**
     * TargetType
     *
     * Current
     * 00. TARGET_UNDEFINED,
     * 01. TARGET_IS_VIDEO,
     * 02. TARGET_IS_SLIDESHOW,
     * 03. TARGET_IS_PHOTOFRAME,
     * 04. TARGET_IS_WEBSITE,
     * 05. TARGET_IS_AUDIO,
     * 06. TARGET_IS_RECORDER,
     * 07. TARGET_IS_ECARD,
     * 08. TARGET_IS_ON_TEXTURE_VIDEO,
     * 09. TARGET_IS_3D_OBJECT,
     * 10. TARGET_IS_MAP,
     * 11. TARGET_IS_PANORAMA_SPHERE,
     * 12. TARGET_IS_PANORAMA_HTML,
     * 13. TARGET_IS_PANORAMA_ZIP
     */
    public TargetType targetType = TargetType.TARGET_UNDEFINED;

    /**
     * The value's kind depends on targetType: a String for most types, a String[] for slideshow,
     * the raw JSON value for recorder. It is null when not set.
     */
    public Object targetData = null; // URL, file, Object
    /**
     * A String[] of captions for slideshow, a JSON string for on-texture video and 3D object, or
     * the audio URL (default "") for recorder.
     */
    public Object targetDataExtra = null; // caption or extra data

    // Icon URL
    public String localIconPath;

    /**
     * ## SDK related
     */
    // Dynamic adjustable action data
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public float translateZ = 0.0f;

    public float rotateX = 0.0f;
    public float rotateY = 0.0f;
    public float rotateZ = 0.0f;
}
