/*
 * A plain mutable holder for one config entry. Each setter stores the name or list it is given by
 * reference, and each getter returns that same object, or null when its setter was never called.
 */
package com.xm.xmcommon.business.envcheck;

import java.util.List;

/**
 * One entry of the emulator-check config: a name and the classes, methods, fields and files
 * whose presence identifies it.
 */
public class AppEnvConfigInfo {
    private String name;
    /**
     * The lists get no checks here; order, duplicates and null elements are kept as supplied.
     */
    private List<String> classList;
    private List<String> methodList;
    private List<String> filedList;
    private List<String> fileList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getClassList() {
        return classList;
    }

    public void setClassList(List<String> classList) {
        this.classList = classList;
    }

    public List<String> getMethodList() {
        return methodList;
    }

    public void setMethodList(List<String> methodList) {
        this.methodList = methodList;
    }

    public List<String> getFiledList() {
        return filedList;
    }

    public void setFiledList(List<String> filedList) {
        this.filedList = filedList;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }
}
