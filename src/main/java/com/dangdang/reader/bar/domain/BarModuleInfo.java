/*
 * Mutable holder for one bar module record: an id and name as strings plus two integer fields,
 * type and templateNo. Each field has a plain getter and setter; nothing is validated or derived,
 * and unset ints read as 0 and unset strings as null.
 */
package com.dangdang.reader.bar.domain;

public final class BarModuleInfo
{
    private String barModuleId;
    private String moduleName;
    private int type;
    private int templateNo;

    public final String getBarModuleId()
    {
        return barModuleId;
    }
    public final void setBarModuleId(String barModuleId)
    {
        this.barModuleId = barModuleId;
    }
    public final String getModuleName()
    {
        return moduleName;
    }
    public final void setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
    }
    public final int getType()
    {
        return type;
    }
    public final void setType(int type)
    {
        this.type = type;
    }
    public final int getTemplateNo()
    {
        return templateNo;
    }
    public final void setTemplateNo(int templateNo)
    {
        this.templateNo = templateNo;
    }

}
