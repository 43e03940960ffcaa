package video.downloader.hub.ui.downloads;

import androidx.transition.l_2;

import j.k_2;
import j.n.j.a.e_2;
import j.n.j.a.h_2;
import j.q.b.p;
import j.q.c.j_2;

import java.util.List;

import kotlinx.coroutines.b0;

import video.downloader.hub.downloader.db.Repository;
import video.downloader.hub.downloader.db.VideoEntity;

/**
 * Coroutine body for loading every stored video into the view model's list and posting it.
 */
@e_2(
   c = "video.downloader.hub.ui.downloads.DownloadsViewModel$loadVideos$1",
   f = "DownloadsViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
final class LoadVideosCoroutine extends h_2 implements p<b0, j.n.d_2<? super k_2>, Object> {
   private b0 scope;
   final DownloadsViewModel viewModel;

   LoadVideosCoroutine(DownloadsViewModel viewModel, j.n.d_2 completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final j.n.d_2<k_2> b(Object value, j.n.d_2<?> completion) {
      j_2.e(completion, "completion");
      LoadVideosCoroutine coroutine = new LoadVideosCoroutine(this.viewModel, completion);
      coroutine.scope = (b0)value;
      return (j.n.d_2<k_2>)(j.n.d_2)coroutine;
   }

   @Override
   public final Object a(Object value, Object continuation) {
      j.n.d_2 completion = (j.n.d_2)continuation;
      j_2.e(completion, "completion");
      LoadVideosCoroutine coroutine = new LoadVideosCoroutine(this.viewModel, completion);
      coroutine.scope = (b0)value;
      k_2 unit = k_2.a;
      // Runs the body right away on the fresh instance and returns Unit.
      coroutine.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      // Rethrows a failure result before doing any work.
      l_2.A(result);
      List<VideoEntity> videos = Repository.getAll();
      // Appends rather than replacing, so running this twice duplicates entries.
      DownloadsViewModel.getVideoList(this.viewModel).addAll(videos);
      // Posts the same mutable list instance that later updates change in place.
      DownloadsViewModel.getVideoListLiveData(this.viewModel).m(DownloadsViewModel.getVideoList(this.viewModel));
      return k_2.a;
   }
}
