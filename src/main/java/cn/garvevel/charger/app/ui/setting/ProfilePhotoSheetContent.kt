/*
 * Builds the body of the profile-photo bottom sheet as three full-width rows: take a photo, pick
 * one from the gallery, and cancel. Every row first hides the sheet by setting the shared
 * showBottomSheet flag to false. The camera row gets a new URI from createImageUri, stores it in
 * photoUri and launches takePicture with it. The gallery row launches pickMedia limited to images.
 * Both launchers and both state holders are passed in through the constructor.
 */
package cn.garvevel.charger.app.ui.setting

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ProfilePhotoSheetContent(
    private val context: Context,
    private val takePicture: ManagedActivityResultLauncher<Uri, Boolean>,
    private val pickMedia: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    
    private val showBottomSheet: MutableState<Boolean>,
    private val photoUri: MutableState<Uri?>
    
) {
    
    @Composable
    fun ColumnScope.Content(){
        Column(modifier = Modifier.fillMaxWidth()){
            // 拍照
            val onTakePhoto = remember(context, takePicture) {
                {
                    // The sheet is hidden before the launch, so it is already closed when the
                    // camera returns.
                    showBottomSheet.value = false
                    val uri = createImageUri(context)
                    // The TakePicture contract reports only a Boolean, so the target URI has to be
                    // kept in photoUri to know where the image was written.
                    photoUri.value = uri
                    takePicture.launch(uri)
                }
            }
            Text(
                text = "拍照",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onTakePhoto)
                    .padding(16.dp)
            )
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outline
            )
            
            // 从相册选择
            val onPickMedia = remember(pickMedia) {
                {
                    showBottomSheet.value = false
                    // ImageOnly limits the system picker to images; the chosen Uri, or null if the
                    // user backs out, is delivered to pickMedia's result callback.
                    pickMedia.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            }
            Text(
                text = "从相册选择",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onPickMedia)
                    .padding(16.dp)
            )
            
            // An 8dp band in surfaceVariant visually separates the Cancel row from the two action
            // rows.
            Spacer(
                Modifier
                    .height(8.dp)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .fillMaxWidth()
            )
            
            // 取消
            val onCancel = remember {
                {
                    showBottomSheet.value = false
                }
            }
            Text(
                text = "取消",
                color = Color.Red,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onCancel)
                    .padding(16.dp)
            )
        }
    }
}
