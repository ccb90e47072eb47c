package com.soldetec.common.bean;

import java.io.Serializable;

/**
 * One image of a guide (see GuideResBean). Nothing reads its content yet.
 */
public class GuideBitmapRes implements Serializable {
}
