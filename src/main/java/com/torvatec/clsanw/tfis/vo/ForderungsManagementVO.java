package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

public class ForderungsManagementVO extends BaseVO
{
	private long id;
	private String name;
  

  /**
   * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
   */
  public Object getPrimaryKey()
  {
    return new Long(getId());
  }  

  public int compareTo(Object o)
  {
    ForderungsManagementVO currentVO = (ForderungsManagementVO) o;

    //1. Name (aufsteigend, grossschreibung nicht beachten)
    int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());

    //2. primary key (aufsteigend)
    if(compareResult != 0)
    {
      return compareResult;
    }
    else
    {
      // A tie on name falls back to ascending id, so only equal names with equal ids compare as 0.
      int compareResultPK = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
      return compareResultPK;
    }
  }
	/**
	 * @return Returns the id.
	 */
	public long getId()
	{
		return this.id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

}
