package Helper.XML.xforms;

/**
 *  Mode to use for generating checkboxes within file upload forms: whether the
 *  ckeckbox should be selected or not by default. Legal values: <br/>
 *  <tt>CHECK_ALWAYS</tt> -- Check the checkbox by default (choose to keep the old
 *  file). This is the default value. <br/>
 *  <tt>CHECK_NEVER</tt> -- Uncheck the checkbox by default (choose to delete the
 *  old file).
 */
public enum CheckMode {
  CHECK_ALWAYS, CHECK_NEVER;
}
