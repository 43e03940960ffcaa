/*
 * Positive-button handler of the rename dialog. It reads the EditText and checks the text. On
 * success it passes the text to the callback and dismisses the dialog.
 */
package video.downloader.hub.ui.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import video.downloader.hub.R;
import video.downloader.hub.utils.CommonUtils;

/**
 * Accepts a name only if it is nonempty and passes isValidName; otherwise the dialog closes
 * after a toast.
 */
final class SaveNameClickListener implements DialogInterface.OnClickListener {
   final Function1 callback;
   final Context context;
   final EditText input;
   final VariantsBottomSheet sheet;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Null text and zero-length text both count as empty, so isValidName only sees at least one
      // character.
      CharSequence text = this.input.getText();
      boolean isEmpty = true;
      if(text != null) {
         int length = text.length();
         if(length != 0) {
            isEmpty = false;
         }
      }

      if(isEmpty) {
         Toast.makeText(this.context, R.string.please_input_name, Toast.LENGTH_SHORT).show();
      } else {
         // The sheet keeps its old name until the new one is validated.
         String enteredName = this.input.getText().toString();
         // An invalid name gets the same prompt toast as an empty one, so the user cannot tell the
         // two cases apart.
         if(!CommonUtils.isValidName(enteredName)) {
            Toast.makeText(this.context, R.string.please_input_name, Toast.LENGTH_SHORT).show();
         } else {
            // The callback runs before dismiss, so the sheet title is updated while the dialog is
            // still on screen.
            this.callback.invoke(enteredName);
            dialog.dismiss();
         }
      }

   }

   SaveNameClickListener(VariantsBottomSheet sheet, EditText input, Context context, Function1 callback) {
      this.sheet = sheet;
      this.input = input;
      this.context = context;
      this.callback = callback;
   }
}
