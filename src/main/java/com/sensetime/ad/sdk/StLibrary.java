package com.sensetime.ad.sdk;

/**
 * Static JNI bindings to stad_common. Native methods are bound by package, class, method name and
 * signature, so renaming a method, changing a parameter type or moving this class breaks linking
 * at the first call. Callers such as StFaceFeature.getByteFeature pass a new int[1] and treat a
 * non-zero element 0 as failure. The Java side keeps no record of the long handles returned by the
 * create calls, so each one must be released by the caller through its matching destroy call.
 */
public class StLibrary {

    /*
    * 人体检测跟踪相关设置
    */
    public static final int CONFIG_KEY_BODY_DETECT_THRESHOLD_SCORE	= 1;
    /**
     * Keys for stCommonBodyTrackingCompactConfig. The max count goes through the same float value
     * parameter, for example 5.0f.
     */
    public static final int CONFIG_KEY_BODY_TRACK_MAX_COUNT		    = 2;

    /**
     * 人体关键点
     */
    public static final int BODY_POINT_FOREHEAD      = 0;
    /**
     * Fourteen indices, 0 to 13. Left and right points take consecutive values.
     */
    public static final int BODY_POINT_NECK           = 1;
    public static final int BODY_POINT_L_SHOULDER     = 2;
    public static final int BODY_POINT_R_SHOULDER     = 3;
    public static final int BODY_POINT_L_ELBOW        = 4;
    public static final int BODY_POINT_R_ELBOW        = 5;
    public static final int BODY_POINT_L_WRIST        = 6;
    public static final int BODY_POINT_R_WRIST        = 7;
    public static final int BODY_POINT_L_HIP          = 8;
    public static final int BODY_POINT_R_HIP          = 9;
    public static final int BODY_POINT_L_KNEE         = 10;
    public static final int BODY_POINT_R_KNEE         = 11;
    public static final int BODY_POINT_L_ANKLE        = 12;
    public static final int BODY_POINT_R_ANKLE        = 13;


    static {
        // Runs once when the class initializes. If the library cannot be loaded,
        // UnsatisfiedLinkError is thrown, and every later use of the class fails with
        // NoClassDefFoundError.
        System.loadLibrary("stad_common");
    }

    public native static String generateActivationCode(String activeKey, String version, int[] p);
    public native static int checkActivationCode(String activationCodePath, String activeKey, String version);
    public native static int checkLicenseWithClipper(String licensePath, String product);
    public native static int setClipperI2CBusNum(int num);
    /**
     * 获取 license 的版本名称
     * @param licenseFilePath:license 文件路径
     * @param errorcodePtr: 错误码数组
     * @return license 的版本名称
     */
    public native static String stGetEditionName(String licenseFilePath, int[] errorcodePtr);

    /**
     * 加载模型文件
     * @param modelFilePath 模型文件路径
     * @param errorcodePtr 错误码数组
     * @return 加载模型之后的模型句柄
     */
    public native static long stCommonLoadModel(String modelFilePath, int[] errorcodePtr);

    /**
     * Takes the value returned by stCommonLoadModel. Nothing on the Java side checks for 0 or for
     * a handle that was already unloaded.
     */
    public native static void stCommonUnloadModel(long loadedModel);

    /**
     * 创建人脸检测算法句柄
     * @param loadedModel 加载模型文件之后的内存数据
     * @return 算法句柄
     * @see StLibrary#stCommonLoadModel
     */
    public native static long stCommonDetectionHunterCreate(long loadedModel, int[] errorCode);

    /**
     * 销毁人脸检测算法句柄
     * @param handle 算法句柄
     */
    public native static void stCommonDetectionHunterDestroy(long handle);

    /**
     * 人脸检测
     * @param handle 算法句柄
     * @param garbledImage 已知算法的加密图片
     * @param width 图像的宽度
     * @param height 图像的高度
     * @param stride 行宽度
     * @param format 图像格式
     * @param orientation 旋转角度
     * @param errorCode 错误码数组
     * @return 检测到的人脸信息，包括人脸区域、得分、3D角度
     */
    public native static StFace[] stCommonDetectionHunterDetect(long handle, byte[] garbledImage, int width,
            int height, int stride, int format, int orientation, int[] errorCode);

    /**
     * 人脸检测
     * @param handle 算法句柄
     * @param recordId 记录id
     * @param trackId 图像跟踪id
     * @param garbledImage 图像数据
     * @param width 图像的宽度
     * @param height 图像的高度
     * @param errorCode 错误码数组
     * @return 检测到的人脸信息，包括人脸区域、得分、3D角度
     */
    public native static StFace[] stCommonDetectionHunterDetect2(long handle,long recordId, long trackId,
            byte[] garbledImage, int width, int height, int[] errorCode);


    /**
     * 获取人脸检测置信度阈值
     * @param handle 算法句柄
     * @param p 错误码数组
     * @return 当前的阈值
     */
    public native static float getCommonDetectionHunterGetThreshold(long handle, int[] p);

    /**
     * 创建人脸关键点定位算法句柄
     * @param loadedModel  加载模型文件之后的内存数据
     * @return 算法句柄
     * @see StLibrary#stCommonLoadModel
     */
    public native static long stCommonAlignmentDeepCreate(long loadedModel, int[] errorCode);

    /**
     * 销毁人脸关键点定位的句柄
     * @param handle 算法句柄
     */
    public native static void stCommonAlignmentDeepDestroy(long handle);

    /**
     * 创建人脸属性检测算法句柄
     * @param loadedModel  加载模型文件之后的内存数据
     * @param errorCode 错误码
     * @return 算法句柄
     * @see StLibrary#stCommonLoadModel
     */
    public native static long stFaceAttributeMalamuteCreate(long loadedModel, int[] errorCode);

    /**
     * 销毁人脸属性检测句柄
     * @param handle 算法句柄
     */
    public native static void stCommonAttributeDestroy(long handle);

    /**
     * 人脸属性检测
     * @param attrHandle 人脸属性检测句柄
     * @param alignHandle 人脸关键点定位句柄
     * @param garbledImage 已知算法的加密图片
     * @param width 图像的宽度
     * @param height 图像的高度
     * @param orientation 旋转角度
     * @param face 需要检测的人脸信息
     * @param errorCode 错误码数组
     * @return 检测到的属性信息列表
     */
    public native static StFaceAttributeItem[] stCommonAttributeDetect(long attrHandle, long alignHandle,
                                                                    byte[] garbledImage, int width, int height, int orientation,
                                                                    StFace face, int[] errorCode);

    /**
     * 创建人脸提取算法句柄
     * @param loadedModel 模型文件
     * @param errorCode 错误码存放数组
     * @return 算法句柄
     * @see StLibrary#stCommonLoadModel
     */
    public native static long stCommonFeatureExtractorCreate(long loadedModel, int[] errorCode);

    /**
     * 人脸特征提取
     * @param extractorHandle 特征提取句柄
     * @param alignHandle 人脸关键点定位句柄
     * @param garbledImage 已知算法的加密图片
     * @param width 图像的宽度
     * @param height 图像的长度
     * @param orientation 旋转角度
     * @param faceInfo 需要检测的人脸信息
     * @param errorCode 错误码
     * @return 已知算法的加密特征结构体
     */
    public native static StFaceFeature stCommonFeatureExtractorExtractGarbled(long extractorHandle, long alignHandle,
                                                                           byte[] garbledImage, int width, int height, int orientation, StFace faceInfo,
                                                                           int[] errorCode);

    /**
     * 销毁人脸提取的句柄
     * @param handle 算法句柄
     */
    public native static void stCommonFeatureExtractorDestroy(long handle);

    /**
     * 创建人脸比较的句柄
     * @param loadedModel 模型文件
     * @param errorCode 错误码存放数组
     * @return 算法句柄
     * @see StLibrary#stCommonLoadModel
     */
    public native static long stCommonFeatureComparatorCreate(long loadedModel, int[] errorCode);

    /**
     * 销毁比较的句柄
     * @param handle 句柄
     */
    public native static void stCommonFeatureComparatorDestroy(long handle);

    /**
     * 获取加密特征的字节流
     * @param faceFeature 已知算法的加密特征结构体
     * @param p 错误信息
     * @return 加密特征的字节数组
     */
    public native static byte[] stFeatureSerialize(StFaceFeature faceFeature, int[] p);

    /**
     * 从字节流中获取加密特征
     * @param bytes 加密特征字节流
     * @param fr 加密特征结构体
     */
    public native static void stFeatureDeserialize(byte[] bytes, StFaceFeature fr);

    /**
     * 销毁加密特征
     * @param faceFeature 已知算法的加密特征结构体
     */
    public native static void stCommonFeatureRelease(StFaceFeature faceFeature);

    /**
     * 计算两个加密特征之间的相似度
     * @param comparator 特征比较器句柄
     * @param feature1,feature2  加密的特征信息
     * @param p 错误码数组
     * @return 两个特征之间的相似度
     */
    public native static float stCommonFeatureComparatorScore(long comparator, StFaceFeature feature1, StFaceFeature feature2, int[] p);

    /**
     * 计算两个加密特征字节流之间的相似度
     * @param comparator 特征比较器句柄
     * @param feature1 加密特征字节流
     * @param feature2 加密特征字节流
     * @param p 错误码数组
     * @return 两个特征之间的相似度
     */
    public native static float stCommonFeatureComparatorScoreByByte(long comparator, byte[] feature1, byte[] feature2, int[] p);


    /**
     * 特征搜索
     * @param comparator 特征比较器句柄
     * @param feature 搜索特征
     * @param features 待搜索的特征库
     * @param maxCapacity 最大容量
     * @param errorCode 错误码存放数组
     * @return 搜索结果
     */
    public native static StFeatureSearchResult stCommonFeatureSearch(long comparator, StFaceFeature feature,
                                                                  StFaceFeature[] features, int maxCapacity,
                                                                  int[] errorCode);

    /**
     * 创建人脸跟踪算法句柄
     * @param detectModelPath:人脸检测模型文件路径
     * @param alignModelPath: 关键点定位模型文件路径
     * @param antiSpoofModelPath: 假体检测模型文件路径
     * @param errorCode: 错误信息
     * @return 算法句柄
     */
    public native static long stCommonTrackingCompactCreate(String detectModelPath, String alignModelPath, String antiSpoofModelPath,
                                                            int[] errorCode);

    /**
     * 销毁人脸跟踪句柄
     * @param trackingHandle 算法句柄
     */
    public native static void stCommonTrackingCompactDestory(long trackingHandle);

    /**
     * 图像人脸跟踪
     * @param trackingHandle 算法句柄
     * @param image 待检测图像
     * @param width 图像的宽度
     * @param height 图像的高度
     * @param stride 图像的长度
     * @param orientation 图像的旋转角度
     * @param errorCode 错误码存放数组
     * @return 返回跟踪到的人脸信息列表
     */
    public native static StFace[] stCommonTrackingCompactTrack(long trackingHandle, byte[] image, int width, int height, int stride,
                                                               int orientation, int[] errorCode);

    /**
     * 图像人脸跟踪
     * @param trackingHandle 算法句柄
     * @param image 待检测图像
     * @param width 图像的宽度
     * @param height 图像的高度
     * @param stride 图像的长度
     * @param orientation 图像的旋转角度
     * @param errorCode 错误码存放数组
     * @return 人脸区域及相应的跟踪ID列表
     */
    public native static StFace[] stCommonTrackingCompactDetect(long trackingHandle, byte[] image, int width, int height, int stride,
                                                                int orientation, int[] errorCode);
    /**
     * 人脸跟踪, 获取人脸区域以及基础信息
     * @param trackingHandle 算法句柄
     * @param image 待检测图像
     * @param width 图像的宽度
     * @param height 图像的高度
     * @param stride 图像的长度
     * @param orientation 图像的旋转角度
     * @param errorCode 错误码存放数组
     * @return 人脸基础信息列表 参见StFace 结构体
     */
    public native static StFace[] stCommonTrackingDetectBasicInfo(long trackingHandle, byte[] image, int width, int height, int stride,
                                                                  int orientation, int[] errorCode);

    /**
     * 人脸跟踪，获取人脸详细信息
     * @param trackingHandle 算法句柄
     * @param image 待检测图像
     * @param width 图像的宽度
     * @param height 图像的高度
     * @param stride 图像的长度
     * @param face faceinfo
     * @param errorCode 错误码存放数组
     * @return 单人脸详细信息 参见StFace 结构体
     */
    public native static StFace stCommonTrackingGetDetailedInfo(long trackingHandle, byte[] image, int width, int height,
                                                                int stride, StFace face, int[] errorCode);

    /**
     * 创建手势识别算法句柄
     * @param detectModelPath 手势检测模型
     * @param trackModelPath 手势跟踪模型
     * @return 算法句柄
     */
    public native static long stTrackingHandCreate(long detectModelPath, long trackModelPath, int[] errorCode);

    /**
     * 销毁手势识别句柄
     * @param handle 算法句柄
     */
    public native static void stTrackingHandDestory(long handle);

    /**
     * 执行手势识别
     * @param handle 算法句柄
     * @param imageData 图像数据
     * @param imageWidth 图像的宽度
     * @param imageHeight 图像的高度
     * @param stride 图像的步距，单位字节
     * @param imageFormat 图像格式
     * @param orientation 应该顺时针旋转以保证人像正向的角度数
     * @param errorCode 错误码存放数组
     * @return 检测到的手部信息
     */
    public native static StHand[] stTrackingHandTrack(long handle, byte[] imageData, int imageWidth, int imageHeight, int stride,
                                                    int imageFormat, int orientation, int[] errorCode);


    /**
     * 创建活体检测句柄
     * @param loadedModel 模型
     * @param errorCode 错误码存放数组
     * @return 算法句柄
     */
    public native static long stCommonLivenessGeneralCreate(long loadedModel, int[] errorCode);


    /**
     * 活体检测
     * @param livenessHandle 活体检测句柄
     * @param attributeHandle 属性检测句柄
     * @param imageData 图像数据
     * @param imageWidth 图像的宽度
     * @param imageHeight 图像的高度
     * @param stride 图像的步距，单位字节
     * @param inFaceInfo 待检测人脸
     * @param errorCode 错误码存放数组
     * @return 活体检测结果
     */
    public native static float stCommonLivenessGeneralVerify(long livenessHandle, long attributeHandle, byte[] imageData,
                                                           int imageWidth, int imageHeight, int stride,
                                                           StFace inFaceInfo, int[] errorCode);

    /**
     * 释放活体检测句柄
     * @param handle 活体检测句柄
     */
    public native static void stCommonLivenessGeneralDestory(long handle);


    /**
     * 人体跟踪 函数参数参考人脸的接口
     * @param detectModelPath 检测模型的路径
     * @param alignModelPath 跟踪模型的路径
     */
    public native static long stCommonBodyTrackingCompactCreate(String detectModelPath, String alignModelPath,
                                                                int[] errorCode);

    /**
     * Applies one CONFIG_KEY_BODY_* setting to a tracking handle. The value is always a float, so
     * an integer setting such as the max count is passed as, for example, 5.0f. Status comes back
     * in errorCode, not as an exception.
     */
    public native static void stCommonBodyTrackingCompactConfig(long trackingHandle, int key,
                                                                float value, int[] errorCode);

    /**
     * Status comes back in errorCode[0]. Check it before using the returned array.
     */
    public native static StBody[] stCommonBodyTrackingCompactTrack(long trackingHandle, byte[] image, int width, int height,
                                                                   int stride, int orientation, int[] errorCode);

    public native static void stCommonBodyTrackingCompactReset(long trackingHandle);

    /**
     * Spelled Destory. The native symbol is bound by this exact name, so changing the spelling
     * only here breaks linking. The same holds for every other Destory below and above.
     */
    public native static void stCommonBodyTrackingCompactDestory(long trackingHandle);

    /**
     * 创建 人体属性检测 句柄
     * @param loadedModel 算法模型
     * @param errorCode 错误码数组
     * @return 算法句柄
     */
    public native static long stBodyAttributeCreate(long loadedModel, int[] errorCode);

    /**
     * 检测 人体属性
     * @param handle 属性检测句柄
     * @param imageData 检测图片数据
     * @param imageStride 图像的步距，单位字节
     * @param imageWidth 图片宽度
     * @param imageHeight 图片长度
     * @param inFaceInfo 待检测人体
     * @param errorCode 错误码数组
     * @return 检测结果
     */
    public native static StBodyAttributeResult stBodyAttributeDetect(long handle, byte[] imageData, int imageStride,
                                                                     int imageWidth, int imageHeight, StBody inFaceInfo,
                                                                     int[] errorCode);

    /**
     * 销毁 人体属性检测 句柄
     * @param handle 算法句柄
     */
    public native static void stBodyAttributeDestroy(long handle) ;

    /**
     * @param filePath 文件路径
     * @param keypointName_index 关键点名称索引
     * @param errorCode 错误信息
     * @return 关键点定义
     */
    public native static int[] stBodyGetKeypointDefinition(String filePath, String keypointName_index, int[] errorCode);

    /**
     * 创建人体检测算法句柄
     * @param detectModelPath 检测模型的路径
     * @return 算法句柄
     */
    public native static long stCommonBodyDetectorCreate(String detectModelPath, int[] errorCode);

    /**
     * 检测人体
     * @param detectHandle 算法句柄
     * @param bgrImage 检测图片数据
     * @param imageWidth 图片宽度
     * @param imageHeight 图片长度
     * @param bgrStride 图像的步距，单位字节
     * @param orientation 图像旋转角度
     * @param errorCode 错误码数组
     * @return 检测结果
     */
    public native static StBody[] stCommonBodyDetectorDetect(long detectHandle,
                                                             byte[] bgrImage, int imageWidth, int imageHeight,
                                                             int bgrStride, int orientation, int[] errorCode);

    /**
     * 销毁人体检测算法句柄
     * @param handle 算法句柄
     */
    public native static void stCommonBodyDetectorDestory(long handle);

    /**
     * 创建版标检测句柄
     * @param modelPath 模型文件路径
     * @param errorCode 错误码数组
     * @return 算法句柄
     */
    public native static long stLogoDetectCreate(String modelPath, int[] errorCode);

    /**
     * 释放版标检测句柄
     * @param handle 算法句柄
     */
    public native static void stLogoDetectDestory(long handle) ;

    /**
     * 检测版标
     * @param handle 算法句柄
     * @param image 检测图片数据
     * @param imageWidth 图片宽度
     * @param imageHeight 图片长度
     * @param stride 图像的步距，单位字节
     * @param format 图像格式
     * @param orientation 图像旋转角度
     * @param errorCode 错误码数组
     * @return 检测结果
     */
    public native static StLogo[] stLogoDetect(long handle, byte[] image, int imageWidth, int imageHeight,
                                            int stride, int format, int orientation, int[] errorCode);

    /**
     * Create the handle here, pass it to stCrowdDensityDetect, and release it with
     * stCrowdDensityDestroy.
     */
    public native static long stCrowdDensityCreate(String modelPath, int[] errorCode);

    /**
     * There is no format or orientation parameter, unlike stLogoDetect. The argument order is
     * data, width, height, stride.
     */
    public native static StCrowdDensityResult stCrowdDensityDetect(long handle, byte[] data, int width, int height,
                                                                int stride, int[] errorCode);

    public native static void stCrowdDensityDestroy(long handle);

    /**
     * 创建 PostAnn 句柄
     * @param modelPath 模型
     * @param errorCode 错误码存放数组
     * @return 算法句柄
     */
    public native static long stCalPostAnnCreate(long modelPath, int[] errorCode) ;

    /**
     * 释放 PostAnn 句柄
     * @param handle 算法句柄
     */
    public native static void stCalPostAnnDestory(long handle) ;

    /**
     * Takes a String path, while some other creators take a long. Release the handle with
     * stGazeDetectorDestroy.
     */
    public native static long stGazeDetectorCreate(String libPath, int[] errorCode);

    public native static int stGazeDetectorDetect(long handle, long featureExtractor, StFace faceInfo, byte[] imageData,
                                                  int imageWidth, int imageHeight, int stride, int[] errorCode);

    public native static void stGazeDetectorDestroy(long handle);

    /**
     * Here format comes before the StFace, and width and height come after it. This order differs
     * from the other image calls, so match it exactly when calling.
     */
    public native static float stImageQuality(long nhandle, byte[] imageData,
                                              int format,
                                              StFace face,
                                              int width,
                                              int height,
                                              int[] errorPtr);

    /**
     * 人脸特征提取
     * @param featureExtractorHandle 特征提取句柄
     * @param alignHandle 人脸关键点定位句柄
     * @param attributeHandle 属性检测句柄
     * @param imageData 图像数据
     * @param imageWidth 图像的宽度
     * @param imageHeight 图像的长度
     * @param stride 图像的步距，单位字节
     * @param orientation 旋转角度
     * @param errorCode 错误码
     * @return 加密特征的字节流
     */
    public native static byte[] stFeatureExtractorExtract(long featureExtractorHandle, long alignHandle, long attributeHandle,
                                                          byte[] imageData, int imageWidth, int imageHeight, int stride,
                                                          int orientation, int[] errorCode);
    /**
     * 计算两个加密特征之间的相似度
     * @param feature1,feature2  加密的特征信息
     * @return 两个特征之间的相似度
     */
    public native static float stFeatureComparatorCompare(long handle, byte[] feature1, byte[] feature2);




    /**
     * 根据人脸坐标剪裁脸图
     * @param inRect: 输入剪裁坐标框
     * @param imageData: 原始图像数据
     * @param format: 原始图像格式
     * @param width: 原始图像宽度
     * @param height: 原始图像高度
     * @param errorCode: 错误码
     * @return 裁剪后的图片对象
     */
    public native static StImage stImageCropByRect(StRect inRect, byte[] imageData, int format,
                                                   int width, int height, int[] errorCode);

    /**
     * 根据人脸关键点坐标剪裁脸图
     * @param handle:图像处理句柄
     * @param inRect: 输入人脸信息
     * @param imageData: 原始图像数据
     * @param format: 原始图像格式
     * @param width: 原始图像宽度
     * @param height: 原始图像高度
     * @param errorCode: 错误码
     * @return 裁剪后的图片对象
     */
    public native static StImage stImageCropByPoint(long handle, StFace inRect, byte[] imageData,
                                                    int format, int width, int height, int[] errorCode);
    /**
     * 将图像对象进行旋转
     * @param inputData: 输入图像数据
     * @param inputWidth: 图像的宽度
     * @param inputHeight: 图像的高度
     * @param inputStrideLen: 图像的对齐长度
     * @param strideType: 图像的旋转类型
     * @param errorCode: 错误码通道
     * @return 旋转后的图像对象
     */
    public native static StImage stImageRotate(byte[] inputData, int inputWidth,
                                               int inputHeight, int inputStrideLen, int strideType, int[] errorCode);


    /**
     * 从图像缓冲区获取 BGR 数据
     * @param inputData: 输入图像数据
     * @param formats: 图像格式
     * @param sizes: 图像尺寸
     * @return  BGR P 格式的数据
     */
    public native static byte[] stGetBgrDataFromImageBuffer(byte[] inputData, int[] formats, int[] sizes);

    /**
     * 从图像文件获取 BGR 数据
     * @param inputImageFile: 输入图像文件路径
     * @return  BGR P 格式的数据
     */
    public native static byte[] stGetBgrDataFromImage(String inputImageFile, int[] formats, int[] sizes);


    /**
     * Creates a handle with no key arguments and no error array, so a failure cannot be reported
     * by this call.
     */
    public native static long stEncryptorCreate();
    /**
     * Takes two key strings and reports status through errorCode.
     */
    public native static long stEncryptorCreateEx(String key1, String key2, int[] errorCode);

    /**
     * Neither encrypt nor decrypt takes an error array. Both work on whole byte arrays.
     */
    public native static byte[] stEncryptorEncrypt(long handle, byte[] data);
    public native static byte[] stEncryptorDecrypt(long handle, byte[] data);
    
    /**
     * This is the only destroy call declared for encryptor handles, whichever create call produced
     * them.
     */
    public native static void stEncryptorDestroy(long handle);


    /**
     * Takes no handle and reports status only through errorCode. stEnvDeInit is its counterpart
     * and also takes no handle.
     */
    public native static void stEnvInit(String grp, String grp_version, String key, String device_id, String tpm_mode, int[] errorCode);
    public native static void stEnvDeInit();

    /**
     * Release the handle with stClassifierDestroy.
     */
    public native static long stClassifierCreate(String modelPath, int[] errorCode);
    public native static float stGetQuality(long handle, byte[] imageData, int imageWidth, int imageHeight, int stride,
                                            StBody inFaceInfo, int[] format);
    public native static void stClassifierDestroy(long handle);


    /**
     * Release the handle with stReIdDestroyHandle.
     */
    public native static long stReIdInitHandle(String modelPath, int[] errorCode);
    public native static byte[] stReIdProcessImage(long handle, byte[] imageData, int imageWidth, int imageHeight,
                                                   int stride, StBody inFaceInfo, int[] format);

    public native static byte[] stReIdProcess(long handle, String imagePath, StBody inFaceInfo, int[] formats);
    /**
     * Takes no handle, like stReIdCompare, stClusterBatch and stClusterMerge below.
     */
    public native static byte[] stReIdUpdateCenter(byte[] oldFeatureCenter, byte[] newFeaturePatch, int oldCenterCount, int newPatchCount);
    /**
     * Returns only a float and takes no error array, so bad input is not reported through a status
     * code.
     */
    public native static float stReIdCompare(byte[] feature1, byte[] feature2);

    public native static void stReIdDestroyHandle(long handle);


    /**
     * Returns a two-dimensional byte array. Status goes to errorCode.
     */
    public native static byte[][] stClusterBatch(byte[][] features, float threshold, int[] param, int[] errorCode);
    /**
     * Returns void, so any output comes back only through the array arguments.
     */
    public native static void stClusterMerge(byte[][] features, byte[][] muls, int[] param, float[] probs, int[] errorCode);


    /**
     * Release the handle with stHandUpDetectorDestroy.
     */
    public native static long stHandUpDetectorCreate(String modelPath, int[] errorCode);
    public native static boolean stHandUpDetectorDetect(long handle, byte[] imageData, int imageWidth, int imageHeight,
                                                        int stride, StBody inFaceInfo, int[] format);
    public native static void stHandUpDetectorDestroy(long handle);

}
