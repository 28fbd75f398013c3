/*
 * A serializable record for one downloaded video or audio item: its identity, who posted it,
 * thumbnails and URL, where the file was saved, download progress and sizes, UI flags, and three
 * spare strings and three spare ints. RecordBeanDao persists it to one row of RECORD_BEAN. The DAO
 * writes each field through its getter and reads a row back either through the full constructor or
 * through the setters. Reference-typed fields may be null and map to nullable columns. Primitive
 * fields map to NOT NULL columns and default to 0 or false.
 */
package com.evnovo.starmaker.dbbean;

import java.io.Serializable;

public class RecordBean implements Serializable {

    /**
     * Fixed explicitly so that Java serialization does not derive an ID from the class shape.
     * Adding fields keeps older serialized instances readable; removing or retyping one can still
     * fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that null can mean "not stored yet". The DAO's hasKey tests it for null, and
     * updateKeyAfterInsert fills it with the SQLite row id after an insert.
     */
    private Long id;

    /**
     * 记录视频或音频id
     */
    private String downloadId;

    /**
     * 下载时间
     */
    private long downloadDate;

    /**
     * 描述标题
     */
    private String desc;

    /**
     * 作者
     */
    private String userName;

    /**
     * 作者头像
     */
    private String userThumb;

    /**
     * 视频或者音频 缩略图
     */
    private String downloadThumb;

    /**
     * 视频或者音频 下载地址
     */
    private String downloadUrl;

    /**
     * 下载类型
     */
    private int fileType;

    /**
     * 文件全路径
     */
    private String filePath;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 是否勾选
     */
    private boolean isSelect;

    /**
     * 是否弹出下载完成提示
     */
    private boolean showDownFinishToast;

    /**
     * 下载状态
     */
    private int downloadState;

    /**
     * 下载进度
     */
    private int progress;


    /**
     * 下载任务id
     */
    private int downTaskId;


    /**
     * 视频或音频总大小
     */
    private long totalSize;

    /**
     * 下载当前大小
     */
    private long curSize;

    /**
     * Held as a String, so it is persisted as nullable TEXT and is never computed with as a number
     * in this class.
     */
    private String aveSpeed;

    /**
     * Also a String, stored in its own nullable TEXT column (ADD_SPEED).
     */
    private String addSpeed;


    /**
     * 是否选中
     */
    private boolean selected;

    /**
     * 是否显示完成提示
     */
    private boolean showFinishToast;

    /**
     * 备用字符串字段
     */
    private String spareStr1;
    /**
     * Like spareStr1, persisted in its own nullable TEXT column (SPARE_STR2).
     */
    private String spareStr2;
    /**
     * Persisted in the nullable TEXT column SPARE_STR3.
     */
    private String spareStr3;

    /**
     * 备用整型字段
     */
    private int spareInt1;
    /**
     * Like spareInt1, a primitive that defaults to 0 and is written to a NOT NULL column
     * (SPARE_INT2).
     */
    private int spareInt2;
    /**
     * Persisted in the NOT NULL column SPARE_INT3, and 0 when never set.
     */
    private int spareInt3;

    /**
     * Leaves id and every reference field null, numbers 0 and flags false. Callers then fill the
     * fields through the setters.
     */
    public RecordBean() {
    }

    /**
     * The parameter order is the column order the DAO's readEntity passes, offsets 0 to 27.
     * Several adjacent parameters share a type (runs of String, int and boolean), so reordering
     * them would still compile but would silently swap values.
     */
    public RecordBean(Long id, String downloadId, long downloadDate, String desc,
            String userName, String userThumb, String downloadThumb,
            String downloadUrl, int fileType, String filePath, String fileName,
            boolean isSelect, boolean showDownFinishToast, int downloadState,
            int progress, int downTaskId, long totalSize, long curSize,
            String aveSpeed, String addSpeed, boolean selected,
            boolean showFinishToast, String spareStr1, String spareStr2,
            String spareStr3, int spareInt1, int spareInt2, int spareInt3) {
        this.id = id;
        this.downloadId = downloadId;
        this.downloadDate = downloadDate;
        this.desc = desc;
        this.userName = userName;
        this.userThumb = userThumb;
        this.downloadThumb = downloadThumb;
        this.downloadUrl = downloadUrl;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.isSelect = isSelect;
        this.showDownFinishToast = showDownFinishToast;
        this.downloadState = downloadState;
        this.progress = progress;
        this.downTaskId = downTaskId;
        this.totalSize = totalSize;
        this.curSize = curSize;
        this.aveSpeed = aveSpeed;
        this.addSpeed = addSpeed;
        this.selected = selected;
        this.showFinishToast = showFinishToast;
        this.spareStr1 = spareStr1;
        this.spareStr2 = spareStr2;
        this.spareStr3 = spareStr3;
        this.spareInt1 = spareInt1;
        this.spareInt2 = spareInt2;
        this.spareInt3 = spareInt3;
    }

    public String getAddSpeed() {
        return addSpeed;
    }

    public String getAveSpeed() {
        return aveSpeed;
    }

    public long getCurSize() {
        return curSize;
    }

    public String getDesc() {
        return desc;
    }

    public int getDownTaskId() {
        return downTaskId;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getDownloadThumb() {
        return downloadThumb;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public Long getId() {
        return id;
    }

    /**
     * Uses a get prefix rather than is for a boolean. The DAO calls it by this name, and it is
     * independent of getSelected: each has its own column (11 and 20).
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Separate from isSelect; setting one never changes the other.
     */
    public boolean getSelected() {
        return selected;
    }

    public boolean getShowDownFinishToast() {
        return showDownFinishToast;
    }

    public boolean getShowFinishToast() {
        return showFinishToast;
    }

    public int getSpareInt1() {
        return spareInt1;
    }

    public int getSpareInt2() {
        return spareInt2;
    }

    public int getSpareInt3() {
        return spareInt3;
    }

    public String getSpareStr1() {
        return spareStr1;
    }

    public String getSpareStr2() {
        return spareStr2;
    }

    public String getSpareStr3() {
        return spareStr3;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public void setAddSpeed(String addSpeed) {
        this.addSpeed = addSpeed;
    }

    public void setAveSpeed(String aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    /**
     * No check against totalSize, so curSize can be stored larger than totalSize.
     */
    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownTaskId(int downTaskId) {
        this.downTaskId = downTaskId;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadThumb(String downloadThumb) {
        this.downloadThumb = downloadThumb;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Besides callers, the DAO calls this after an insert (with the row id) and when reloading a
     * row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * No clamping or validation: any int is stored as given and persisted unchanged.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowDownFinishToast(boolean showDownFinishToast) {
        this.showDownFinishToast = showDownFinishToast;
    }

    public void setShowFinishToast(boolean showFinishToast) {
        this.showFinishToast = showFinishToast;
    }

    public void setSpareInt1(int spareInt1) {
        this.spareInt1 = spareInt1;
    }

    public void setSpareInt2(int spareInt2) {
        this.spareInt2 = spareInt2;
    }

    public void setSpareInt3(int spareInt3) {
        this.spareInt3 = spareInt3;
    }

    public void setSpareStr1(String spareStr1) {
        this.spareStr1 = spareStr1;
    }

    public void setSpareStr2(String spareStr2) {
        this.spareStr2 = spareStr2;
    }

    public void setSpareStr3(String spareStr3) {
        this.spareStr3 = spareStr3;
    }

    /**
     * Accepts any long, including 0 or negative; nothing here divides by it.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }
}
