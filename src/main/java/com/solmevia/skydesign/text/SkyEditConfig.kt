/*
 * Holds the options for an editable text field. copyData merges another config into this one: each
 * field whose value in target is non-null overwrites this one's, and null fields are skipped.
 * Fields that default to null (the Boolean flags, editStyle and both underline visibilities)
 * therefore count as unset until assigned. Strings, icon ids, inputType and ellipsize start with
 * non-null defaults, so a fresh config always overwrites them. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.solmevia.skydesign.text

import android.text.InputType
import androidx.annotation.Keep

/** 本类只做一个配置类，负责setup类需要的所有配置项。 */
@Keep
class SkyEditConfig {
  /**
   * Null means unset, so copyData leaves this flag unchanged when it is merged in from a config
   * that never set it.
   */
  var autoSelectAll: Boolean? = null
  var autoShowKeyboard: Boolean? = null
  /**
   * Non-null by default, so merging a freshly created config replaces this, hintStr, titleStr, the
   * icon ids, inputType and ellipsize with their defaults.
   */
  var content: String? = ""
  var editStyle: SkyEditStyle? = null
  var ellipsize: SkyEllipsize? = SkyEllipsize.NONE
  var hintStr: String? = ""
  /**
   * InputType class and flag bits, starting as plain text.
   */
  var inputType: Int? = InputType.TYPE_CLASS_TEXT
  var isCipherStyle: Boolean? = null
  var leftIcon: Int? = 0
  var leftUnderlineTipVisibility: Int? = null
  var rightArrow: Int? = 0
  var rightIcon: Int? = 0
  var rightUnderlineTipVisibility: Int? = null
  var showLeftIcon: Boolean? = null
  var showResetButton: Boolean? = null
  var showRightArrow: Boolean? = null // 是否配置右侧箭头
  var showRightIcon: Boolean? = null
  var showTextRightIcon: Boolean? = null
  var textRightIcon: Int? = 0

  var titleStr: String? = ""
  /**
   * The plain color and the resource color are merged independently, so setting one never clears
   * the other.
   */
  var underlineColor: Int? = 0
  var underlineColorRes: Int? = 0

  /**
   * Copies from target into this object and leaves target unchanged. Example: this.hintStr "A",
   * target.hintStr "B" and target.autoSelectAll null give hintStr "B", while autoSelectAll keeps
   * its old value.
   */
  fun copyData(target: SkyEditConfig) {
    // Merging an object into itself would change nothing, so this returns at once.
    if (this === target) return
    val finalModifyContent = target.content
    if (finalModifyContent != null) {
      content = finalModifyContent
    }
    val finalCipherStyle = target.isCipherStyle
    if (finalCipherStyle != null) {
      isCipherStyle = finalCipherStyle
    }
    val finalEditStyle = target.editStyle
    if (finalEditStyle != null) {
      editStyle = finalEditStyle
    }
    val finalShowResetIcon = target.showResetButton
    if (finalShowResetIcon != null) {
      showResetButton = finalShowResetIcon
    }
    val finalHint = target.hintStr
    if (finalHint != null) {
      hintStr = finalHint
    }
    val finalTitle = target.titleStr
    if (finalTitle != null) {
      titleStr = finalTitle
    }
    val finalUnderlineColor = target.underlineColor
    if (finalUnderlineColor != null) {
      underlineColor = finalUnderlineColor
    }
    val finalUnderlineColorRes = target.underlineColorRes
    if (finalUnderlineColorRes != null) {
      underlineColorRes = finalUnderlineColorRes
    }
    val finalModifyAutoShowKeyboard = target.autoShowKeyboard
    if (finalModifyAutoShowKeyboard != null) {
      autoShowKeyboard = finalModifyAutoShowKeyboard
    }
    val finalModifyInputType = target.inputType
    if (finalModifyInputType != null) {
      inputType = finalModifyInputType
    }
    val finalModifyAutoSelectAll = target.autoSelectAll
    if (finalModifyAutoSelectAll != null) {
      autoSelectAll = finalModifyAutoSelectAll
    }
    val finalModifyShowLeftIcon = target.showLeftIcon
    if (finalModifyShowLeftIcon != null) {
      showLeftIcon = finalModifyShowLeftIcon
    }
    val finalModifyLeftIcon = target.leftIcon
    if (finalModifyLeftIcon != null) {
      leftIcon = finalModifyLeftIcon
    }
    val finalModifyShowRightIcon = target.showRightIcon
    if (finalModifyShowRightIcon != null) {
      showRightIcon = finalModifyShowRightIcon
    }
    val finalModifyRightIcon = target.rightIcon
    if (finalModifyRightIcon != null) {
      rightIcon = finalModifyRightIcon
    }
    // Visibility values are copied as given, without checking their range.
    val finalLeftLineVisibity =
        target.leftUnderlineTipVisibility
    if (finalLeftLineVisibity != null) {
      leftUnderlineTipVisibility = finalLeftLineVisibity
    }
    val finalRightLineVisibility =
        target.rightUnderlineTipVisibility
    if (finalRightLineVisibility != null) {
      rightUnderlineTipVisibility = finalRightLineVisibility
    }
    val finalModifyEllipsize = target.ellipsize
    if (finalModifyEllipsize != null) {
      ellipsize = finalModifyEllipsize
    }
    val finalModifyShowRightArrow = target.showRightArrow
    if (finalModifyShowRightArrow != null) {
      showRightArrow = finalModifyShowRightArrow
    }
    val finalModifyShowTextRightIcon = target.showTextRightIcon
    if (finalModifyShowTextRightIcon != null) {
      showTextRightIcon = finalModifyShowTextRightIcon
    }
    val finalRightArrowIcon = target.rightArrow
    if (finalRightArrowIcon != null) {
      rightArrow = finalRightArrowIcon
    }
    val finalTextRightIcon = target.textRightIcon
    if (finalTextRightIcon != null) {
      textRightIcon = finalTextRightIcon
    }
  }
}
