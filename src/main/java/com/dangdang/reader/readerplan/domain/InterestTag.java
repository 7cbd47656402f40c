/*
 * Serializable holder for one interest tag, pairing an id string with a display name string; both
 * stay null until their setters are called.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;

public class InterestTag
  implements Serializable
{
  private String tagId;
  private String tagName;

  public String getTagId()
  {
    return this.tagId;
  }

  public String getTagName()
  {
    return this.tagName;
  }

  public void setTagId(String tagId)
  {
    this.tagId = tagId;
  }

  public void setTagName(String tagName)
  {
    this.tagName = tagName;
  }
}
