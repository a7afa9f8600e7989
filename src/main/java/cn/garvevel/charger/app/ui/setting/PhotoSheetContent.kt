/*
 * Builds a bottom-sheet menu with three rows: take a photo, pick an image from the album, or
 * cancel. Each row first hides the sheet by setting showBottomSheet to false. The camera row
 * stores a new URI in photoUri before launching takePicture, so whoever handles the result can
 * find the image. The album row opens the photo picker limited to images, and its result comes
 * back through the callback registered with pickMedia. The launchers and both states come from the
 * caller, which owns them and reacts to their results.
 */
package cn.garvevel.charger.app.ui.setting

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PhotoSheetContent(
    private val context: Context,
    private val takePicture: ManagedActivityResultLauncher<Uri, Boolean>,
    private val pickMedia: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val showBottomSheet: MutableState<Boolean>,
    private val photoUri: MutableState<Uri?>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Keyed on context and takePicture so recomposition reuses the same click lambda until
            // either changes.
            val takePhoto = remember(context, takePicture) {
                {
                    showBottomSheet.value = false
                    // The URI comes from createImageUri, and the camera writes the captured photo
                    // to it.
                    val uri = createImageUri(context)
                    // Set before launching because takePicture only returns a Boolean success
                    // flag, so the stored URI is the only way to locate the captured image
                    // afterwards.
                    photoUri.value = uri
                    takePicture.launch(uri)
                }
            }

            /** Button for taking photos. [takePhoto] creates an image URI and launches the camera to write the photo to it. */
            Text("拍照",
                modifier = Modifier.fillMaxWidth().clickable(onClick = takePhoto).padding(16.dp),
                color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center,
                fontSize = 16.sp)
            HorizontalDivider(color = MaterialTheme.colorScheme.outline)

            val pickFromAlbum = remember(pickMedia) {
                {
                    showBottomSheet.value = false
                    // ImageOnly limits the picker to images; the chosen Uri, or null if the user
                    // backs out, arrives through pickMedia's registered callback.
                    pickMedia.launch(PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly))
                }
            }

            /** Button for selecting photos from album. [pickFromAlbum] launches system Photo Picker. */
            Text("从相册选择",
                modifier = Modifier.fillMaxWidth().clickable(onClick = pickFromAlbum).padding(16.dp),
                color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center,
                fontSize = 16.sp)
            // An 8dp band in surfaceVariant separates the cancel row from the two action rows.
            Spacer(
                Modifier
                    .height(8.dp)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .fillMaxWidth())

            // Cancel launches nothing and only closes the sheet, leaving photoUri unchanged.
            val cancel = remember {
                { showBottomSheet.value = false }
            }

            // Drawn in red to set it apart from the two action rows above.
            Text("取消",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = cancel)
                    .padding(16.dp),
                color = Color.Red,
                textAlign = TextAlign.Center,
                fontSize = 16.sp)
        }
    }
}
