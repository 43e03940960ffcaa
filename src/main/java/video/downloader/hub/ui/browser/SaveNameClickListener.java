package video.downloader.hub.ui.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import j.q.b.l_2;

import video.downloader.hub.R;
import video.downloader.hub.utils.CommonUtils;

/**
 * Accepts a name only if it is nonempty and passes isValidName; otherwise the dialog stays open
 * after a toast.
 */
final class SaveNameClickListener implements DialogInterface.OnClickListener {
   final l_2 callback;
   final Context context;
   final EditText input;
   final VariantsBottomSheet sheet;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CharSequence text = this.input.getText();
      boolean isEmpty = true;
      if(text != null) {
         int length = text.length();
         if(length != 0) {
            isEmpty = false;
         }
      }

      if(isEmpty) {
         Toast.makeText(this.context, R.string.please_input_name, 0).show();
      } else {
         // The name is written to the sheet before validation, so a rejected name still replaces
         // the old one.
         VariantsBottomSheet.setName(this.sheet, this.input.getText().toString());
         String enteredName = VariantsBottomSheet.getName(this.sheet);
         if(!CommonUtils.isValidName(enteredName)) {
            Toast.makeText(this.context, R.string.please_input_name, 0).show();
         } else {
            l_2 onNameSaved = this.callback;
            String savedName = VariantsBottomSheet.getName(this.sheet);
            // The callback also updates the shown title.
            onNameSaved.invoke(savedName);
            dialog.dismiss();
         }
      }

   }

   SaveNameClickListener(VariantsBottomSheet sheet, EditText input, Context context, l_2 callback) {
      this.sheet = sheet;
      this.input = input;
      this.context = context;
      this.callback = callback;
   }
}
