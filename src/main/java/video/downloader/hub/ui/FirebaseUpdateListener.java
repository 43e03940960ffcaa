/*
 * Bridges a Task<Boolean> completion to a Kotlin no-argument callback. When the task succeeds, the
 * stored Function0 runs; when it fails, nothing happens.
 */
package video.downloader.hub.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

final class FirebaseUpdateListener<TResult> implements OnCompleteListener<Boolean> {
   final kotlin.jvm.functions.Function0 onUpdated;

   @Override
   public final void onComplete(Task<Boolean> task) {
      Intrinsics.checkNotNullParameter(task, "task");
      if(task.isSuccessful()) {
         Boolean updated = task.getResult();
         // The message is built but not used.
         StringBuilder message = new StringBuilder();
         message.append("Config params updated: ");
         message.append(updated);
         message.toString();
         // This runs whether the result is true or false, because only the task's success is
         // checked.
         this.onUpdated.invoke();
      }
   }

   FirebaseUpdateListener(kotlin.jvm.functions.Function0 onUpdated) {
      this.onUpdated = onUpdated;
   }
}
