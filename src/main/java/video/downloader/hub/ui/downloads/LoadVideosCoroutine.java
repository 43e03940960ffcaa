/*
 * Coroutine body that reloads every download from Repository into the view model's list and posts
 * that list to its LiveData. create and invoke each build a fresh instance bound to the same view
 * model and scope. invoke runs the body directly and returns Unit. The body has no suspension
 * point, so it runs start to finish on whatever dispatcher launched it.
 */
package video.downloader.hub.ui.downloads;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import video.downloader.hub.downloader.db.Repository;
import video.downloader.hub.downloader.db.VideoEntity;

@DebugMetadata(
   c = "video.downloader.hub.ui.downloads.DownloadsViewModel$loadVideos$1",
   f = "DownloadsViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
final class LoadVideosCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   private CoroutineScope scope;
   final DownloadsViewModel viewModel;

   LoadVideosCoroutine(DownloadsViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      LoadVideosCoroutine coroutine = new LoadVideosCoroutine(this.viewModel, completion);
      coroutine.scope = (CoroutineScope)value;
      return (Continuation<Unit>)(Continuation)coroutine;
   }

   @Override
   public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
      Continuation completion = (Continuation)continuation;
      Intrinsics.checkNotNullParameter(completion, "completion");
      LoadVideosCoroutine coroutine = new LoadVideosCoroutine(this.viewModel, completion);
      coroutine.scope = (CoroutineScope)value;
      Unit unit = Unit.INSTANCE;
      // The return value of invokeSuspend is ignored, and Unit is returned in every case.
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows the failure if the coroutine was resumed with one; a successful result is
      // otherwise unused.
      ResultKt.throwOnFailure(result);
      // Called synchronously on the coroutine's thread before the list is touched.
      List<VideoEntity> videos = Repository.getAll();
      // Replaces what the list held, so running this twice keeps one entry per download.
      DownloadsViewModel.getVideoList(this.viewModel).clear();
      DownloadsViewModel.getVideoList(this.viewModel).addAll(videos);
      // postValue is used because this can run off the main thread; the posted object is the same
      // list that onChanged later edits in place.
      DownloadsViewModel.getVideoListLiveData(this.viewModel).postValue(DownloadsViewModel.getVideoList(this.viewModel));
      return Unit.INSTANCE;
   }
}
