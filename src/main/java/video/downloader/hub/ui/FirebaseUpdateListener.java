package video.downloader.hub.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import j.q.c.j_2;

/**
 * Runs the given callback only after a fetch-and-activate task succeeds; on failure nothing
 * happens.
 */
final class FirebaseUpdateListener<TResult> implements OnCompleteListener<Boolean> {
   final j.q.b.a onUpdated;

   @Override
   public final void onComplete(Task<Boolean> task) {
      j_2.e(task, "task");
      if(task.isSuccessful()) {
         Boolean updated = (Boolean)task.getResult();
         // The message is built but not used.
         StringBuilder message = new StringBuilder();
         message.append("Config params updated: ");
         message.append(updated);
         message.toString();
         // Called whether the returned flag is true or false, so callers must not assume values
         // changed.
         this.onUpdated.invoke();
      }
   }

   FirebaseUpdateListener(j.q.b.a onUpdated) {
      this.onUpdated = onUpdated;
   }
}
