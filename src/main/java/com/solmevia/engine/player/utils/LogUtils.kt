/*
 * Passes log calls through a message filter and, when verbose is on, forwards warning, debug and
 * verbose messages to Logger at the level each method picks.
 */
package com.solmevia.engine.player.utils

import app.logging.Logger

object LogUtils {


  var verbose: Boolean = false
  var filtered: Boolean = false
  // 已处于过滤状态或消息命中过滤规则时返回 true（跳过日志）
  fun shouldSkip(message: String?): Boolean {
    // Because || short-circuits, once a message starting with "Recorder/" sets filtered,
    // checkUriFilter is no longer reached and every later call is skipped until filtered is
    // cleared from outside.
    return filtered || checkUriFilter(message)
  }

  fun checkUriFilter(uri: String?) : Boolean {
    uri?.let {
      // Case-sensitive prefix test; a null message clears filtered.
      filtered = it.startsWith("Recorder/", false)
    } ?: run { filtered = false}
    if( filtered ) {
      Logger.logWarn("SLog", "curr uri limit  message output")
    }
    return filtered
  }

  // 只做过滤检查，不输出日志
  @JvmStatic
  fun logInfo(tag: String, message: String) {
    if (shouldSkip(message)) return
  }
  @JvmStatic
  fun logWarn(tag: String, message: String) {
    if (shouldSkip(message)) return
    if (verbose) {
      // Warnings are written through Logger.logError, and debug messages through Logger.logInfo.
      Logger.logError(tag, message)
    }
  }

  // Debug 级别日志（带 verbose 逻辑）
  @JvmStatic
  fun logDebug(tag: String, message: String) {
    if (shouldSkip(message)) return
    if (verbose) {
      Logger.logInfo(tag, message)
    }
  }

  // Verbose 级别日志（带 verbose 逻辑）
  @JvmStatic
  fun logVerbose(tag: String?, message: String) {
    if (shouldSkip(message)) return
    if (verbose) {
      Logger.dispatcher.dispatch(Logger.minLevel, 2, tag, message, emptyArray())
    }
  }
}
