/*
 * Serializable holder of four Int fields that have no defaults, so all must be passed.
 */
package com.soldetec.business.walk.bean

import java.io.Serializable

class HomeVideoTaskInfo(var status: Int, var now_round_num: Int, var round_max_times: Int, var round_now_times: Int) :
  Serializable {}
