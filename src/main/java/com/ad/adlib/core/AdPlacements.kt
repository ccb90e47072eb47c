/*
 * Holds the current ID for each of nine ad placement types and lets the app switch all of them
 * between the A, B and C resource sets. When the Placements object is first accessed, its fields
 * are read from the B string resources. After that, applyLevel replaces all nine together, and
 * getPlacementId maps a type key to whichever ID the last applyLevel call left. A lookup made
 * before any applyLevel call therefore returns the B IDs.
 */
package com.ad.adlib.core

import com.soldetec.business.util.ResourceUtils
import com.xiaoxian.adlib.R

/**
 * 广告位定义（A/B/C三套广告位）
 */
class AdPlacements {
    /**
     * As a Kotlin object it is initialized on first access, and ResourceUtils must already be able
     * to read strings at that moment.
     */
    object Placements {

        // 广告位id（open）
        private var splashId = ResourceUtils.getString(R.string.ad_placement_splash_b)

        // 广告位id（bignormal）
        private var bigNormalId = ResourceUtils.getString(R.string.ad_placement_big_normal_b)

        // 广告位id（bigxrhb）
        private var bigNewUserId = ResourceUtils.getString(R.string.ad_placement_big_new_user_b)

        // 广告位id（rewardvideonormal）
        private var videoNormalId = ResourceUtils.getString(R.string.ad_placement_video_normal_b)

        // 广告位id（rewardvideoxrfl）
        private var videoNewUserId = ResourceUtils.getString(R.string.ad_placement_video_new_user_b)

        // 广告位id（rewardvideoxrhb）
        private var videoHongbaoId = ResourceUtils.getString(R.string.ad_placement_video_new_user_hongbao_b)

        // 广告位id（insertnormal）
        private var insertNormalId = ResourceUtils.getString(R.string.ad_placement_insertnormal_b)

        // 广告位id（insertsmall）
        private var insertSmallId = ResourceUtils.getString(R.string.ad_placement_insertsmall_b)

        // 广告位id（insertsmall2）
        private var insertSmall2Id = ResourceUtils.getString(R.string.ad_placement_insertsmall2_b)

        /**
         * Matching is exact and case-sensitive, so an unknown level such as "a" or "D" changes
         * nothing and keeps the previous set. Each valid branch assigns all nine fields, so a
         * valid call never leaves IDs from two levels mixed together.
         */
        fun applyLevel(level: String) {
            when (level) {
                "A" -> {
                    // Level A reads the _a variant of every placement resource.
                    splashId = ResourceUtils.getString(R.string.ad_placement_splash_a)
                    bigNormalId = ResourceUtils.getString(R.string.ad_placement_big_normal_a)
                    bigNewUserId =
                        ResourceUtils.getString(R.string.ad_placement_big_new_user_a)
                    videoNormalId =
                        ResourceUtils.getString(R.string.ad_placement_video_normal_a)
                    videoNewUserId =
                        ResourceUtils.getString(R.string.ad_placement_video_new_user_a)
                    videoHongbaoId =
                        ResourceUtils.getString(R.string.ad_placement_video_new_user_hongbao_a)
                    insertNormalId =
                        ResourceUtils.getString(R.string.ad_placement_insertnormal_a)
                    insertSmallId =
                        ResourceUtils.getString(R.string.ad_placement_insertsmall_a)
                    insertSmall2Id =
                        ResourceUtils.getString(R.string.ad_placement_insertsmall2_a)
                }

                "B" -> {
                    // These are the same resources the field initializers use, so applyLevel("B")
                    // after applyLevel("A") restores the startup IDs.
                    splashId = ResourceUtils.getString(R.string.ad_placement_splash_b)
                    bigNormalId = ResourceUtils.getString(R.string.ad_placement_big_normal_b)
                    bigNewUserId =
                        ResourceUtils.getString(R.string.ad_placement_big_new_user_b)
                    videoNormalId =
                        ResourceUtils.getString(R.string.ad_placement_video_normal_b)
                    videoNewUserId =
                        ResourceUtils.getString(R.string.ad_placement_video_new_user_b)
                    videoHongbaoId =
                        ResourceUtils.getString(R.string.ad_placement_video_new_user_hongbao_b)
                    insertNormalId =
                        ResourceUtils.getString(R.string.ad_placement_insertnormal_b)
                    insertSmallId =
                        ResourceUtils.getString(R.string.ad_placement_insertsmall_b)
                    insertSmall2Id =
                        ResourceUtils.getString(R.string.ad_placement_insertsmall2_b)
                }

                "C" -> {
                    // Level C reads the _c variant of every placement resource.
                    splashId = ResourceUtils.getString(R.string.ad_placement_splash_c)
                    bigNormalId = ResourceUtils.getString(R.string.ad_placement_big_normal_c)
                    bigNewUserId =
                        ResourceUtils.getString(R.string.ad_placement_big_new_user_c)
                    videoNormalId =
                        ResourceUtils.getString(R.string.ad_placement_video_normal_c)
                    videoNewUserId =
                        ResourceUtils.getString(R.string.ad_placement_video_new_user_c)
                    videoHongbaoId =
                        ResourceUtils.getString(R.string.ad_placement_video_new_user_hongbao_c)
                    insertNormalId =
                        ResourceUtils.getString(R.string.ad_placement_insertnormal_c)
                    insertSmallId =
                        ResourceUtils.getString(R.string.ad_placement_insertsmall_c)
                    insertSmall2Id =
                        ResourceUtils.getString(R.string.ad_placement_insertsmall2_c)
                }
            }
        }

        // 按广告类型key返回当前档位的广告位id，未知key返回空串
        fun getPlacementId(key: String?): String {
            // A null key skips the when block and reaches the final return, giving the same result
            // as an unknown key.
            if (key != null) {
                // Keys are matched exactly. For example, after applyLevel("C"), "open" returns the
                // ad_placement_splash_c string, while "Open" falls through to else.
                return when (key) {
                    "insertsmall" -> insertSmallId
                    "insertnormal" -> insertNormalId
                    "insertsmall2" -> insertSmall2Id
                    "bignormal" -> bigNormalId
                    "bigxrhb" -> bigNewUserId
                    "rewardvideonormal" -> videoNormalId
                    "rewardvideoxrfl" -> videoNewUserId
                    "rewardvideoxrhb" -> videoHongbaoId
                    "open" -> splashId
                    else -> ""
                }
            }
            // Reached only when key is null.
            return ""
        }
    }
}
