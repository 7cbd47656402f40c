/*
 * Serializable data holder that pairs one Module header with a list of CommBarInfo entries. It has
 * only getters and setters: nothing is validated or copied, so a caller that passes a list shares
 * that same list with this object.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;
import java.util.List;

public class SquareInfo implements Serializable {
    private Module module;
    private List<CommBarInfo> barContent;

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public List<CommBarInfo> getBarContent() {
        return barContent;
    }

    public void setBarContent(List<CommBarInfo> barContent) {
        this.barContent = barContent;
    }

    /**
     * Module is Serializable too, because serializing a SquareInfo also writes its module field.
     * The CommBarInfo elements of barContent must likewise be serializable for that to succeed.
     */
    public static class Module implements Serializable {
        private String barModuleId;
        private String moduleName;
        private int showNum;
        private int templateNo;
        private int type;

        public String getBarModuleId() {
            return barModuleId;
        }

        public void setBarModuleId(String barModuleId) {
            this.barModuleId = barModuleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public int getShowNum() {
            return showNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public int getTemplateNo() {
            return templateNo;
        }

        public void setTemplateNo(int templateNo) {
            this.templateNo = templateNo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
