package cn.garvevel.charger.util

import android.content.Context
import android.net.Uri
import cn.garvevel.charger.data.model.ResOssSetting
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 阿里云 OSS 上传
 */
object OssHelper {
    /**
     * 用 setting 中的 STS 凭证把 uri 指向的文件传到 endPoint 的 bucketName/key，
     * 返回文件地址 fullPath（为空时返回 key）；失败时抛出异常
     */
    suspend fun uploadFile(context: Context, setting: ResOssSetting, uri: Uri): String = withContext(Dispatchers.IO) {
        val credential = OSSStsTokenCredentialProvider(setting.accessKeyId, setting.accessKeySecret, setting.securityToken)
        OSSClient(context.applicationContext, setting.endPoint, credential, ClientConfiguration())
            .putObject(PutObjectRequest(setting.bucketName, setting.key, uri))
        setting.fullPath.ifEmpty { setting.key }
    }
}
