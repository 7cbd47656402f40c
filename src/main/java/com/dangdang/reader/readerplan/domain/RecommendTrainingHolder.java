/*
 * Serializable pair of an image URL and a list of recommended trainings. The list is stored and
 * returned by reference, not copied.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendTrainingHolder
  implements Serializable
{
  private String imgUrl;
  private ArrayList<Training> trainings;

  public String getImgUrl()
  {
    return this.imgUrl;
  }

  public ArrayList<Training> getTrainings()
  {
    return this.trainings;
  }

  public void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }

  public void setTrainings(ArrayList<Training> trainings)
  {
    this.trainings = trainings;
  }
}
