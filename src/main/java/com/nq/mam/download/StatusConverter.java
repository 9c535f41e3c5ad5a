package com.nq.mam.download;

import com.nq.mdm.core.AppLogger;

/**
 * 描述：状态转换。
 */
public final class StatusConverter {

    /**
     * 获取下载中状态。
     *
     * @param orgStatus 源状态
     * @return 目标状态
     */
    public static String toDownloadingStatus(final String orgStatus) {
        // Example: "5" gives "3"; "1" matches no rule and comes back as "1".
        String retStatus = null;
        if (orgStatus == null) {
            AppLogger.error("StatusConsts", "getDownloadingStatus，原状态为null，无法转换");
        } else {
        	if (orgStatus.equals("0")) {
        		retStatus = "3";
        	} else if (orgStatus.equals("2")) {
        		retStatus = "4";
        	} else if (orgStatus.equals("5")) {
        		retStatus = "3";
        	} else if (orgStatus.equals("6")) {
        		retStatus = "4";
        	}

            if (retStatus == null) {
            	retStatus = orgStatus;
            }
            
            AppLogger.debug("StatusConsts", "getDownloadingStatus，原状态为：" + orgStatus
            		+ ",转换后状态为：" + retStatus);
        }

        return retStatus;
    }

    /**
     * 获取出错或取消后的状态。
     *
     * @param orgStatus 源状态
     * @return 目标状态
     */
    public static String toErrorStatus(final String orgStatus) {
        String retStatus = null;
        if (orgStatus == null) {
            AppLogger.error("StatusConsts", "getErrorOrCancelStatus，原状态为null，无法转换");
        } else {
            // Codes 3 and 5 fall to 0, codes 4 and 6 to 2, so "6" gives "2".
            if (orgStatus.equals("3")
            		|| orgStatus.equals("5")) {
            	retStatus = "0";
            } else if (orgStatus.equals("4")
            		|| orgStatus.equals("6")) {
            	retStatus = "2";
            }

            if (retStatus == null) {
            	retStatus = orgStatus;
            }
            AppLogger.debug("StatusConsts", "getErrorStatus，原状态为：" + orgStatus
            		+ ",转换后状态为：" + retStatus);
        }

        return retStatus;
    }

    /**
     * 获取等待安装状态。
     *
     * @param orgStatus 源状态
     * @return 目标状态
     */
    public static String toInstallingStatus(final String orgStatus) {
        String retStatus = null;
        if (orgStatus == null) {
            AppLogger.error("StatusConsts", "getToInstallStatus，原状态为null，无法转换");
        } else {
            // Only 3 and 4 move, to 5 and 6; a code already at 5 or 6 is returned as it is.
            if (orgStatus.equals("3")) {
            	retStatus = "5";
            } else if (orgStatus.equals("4")) {
            	retStatus = "6";
            }

            if (retStatus == null) {
            	retStatus = orgStatus;
            }

            AppLogger.debug("StatusConsts", "getToInstallStatus，原状态为：" + orgStatus
            		+ ",转换后状态为：" + retStatus);
        }

        return retStatus;
    }

    /**
     * 获取安装结束状态。
     *
     * @param orgStatus 源状态
     * @param isSuccess 是否成功
     * @return 目标状态
     */
    public static String toFinishStatus(final String orgStatus, boolean isSuccess) {
        String retStatus = null;
        if (orgStatus == null) {
            AppLogger.error("StatusConsts", "getInstallFinishStatus，原状态为null，无法转换");
        } else {
            // On success each of 3 to 6 becomes 1; on failure 3 and 5 give 5, and 4 and 6 give 6,
            // the same as toInstallingStatus would. Example: ("4", false) yields "6".
            if (orgStatus.equals("3")) {
                if (isSuccess) {
                	retStatus = "1";
                } else {
                	retStatus = "5";
                }
            } else if (orgStatus.equals("4")) {
                if (isSuccess) {
                	retStatus = "1";
                } else {
                	retStatus = "6";
                }
            } else if (orgStatus.equals("5")) {
                if (isSuccess) {
                	retStatus = "1";
                } else {
                	retStatus = "5";
                }
            } else if (orgStatus.equals("6")) {
                if (isSuccess) {
                	retStatus = "1";
                } else {
                	retStatus = "6";
                }
            }

            // Any other code, including "1", passes through unchanged whatever isSuccess is.
            if (retStatus == null) {
            	retStatus = orgStatus;
            }

            AppLogger.debug("StatusConsts", "getFinishStatus，原状态为：" + orgStatus
            		+ ",转换后状态为：" + retStatus);
        }

        return retStatus;
    }
}
