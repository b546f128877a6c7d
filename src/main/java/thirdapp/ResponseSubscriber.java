/*
 * Databus subscriber that forwards each successful response, with its presenter, to
 * ThirdAppMainPresenter.handleResponse. Failed responses are dropped without logging.
 */
package thirdapp;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

public final class ResponseSubscriber extends Subscriber {
   public final ThirdAppMainPresenter presenter;
   public final int kind;

   public ResponseSubscriber(ThirdAppMainPresenter presenter, int kind) {
      this.kind = kind;
      this.presenter = presenter;
   }

   @Override
   public final void onResponse(Response response) {
      if (response.isSuccess()) {
         ThirdAppMainPresenter.handleResponse(this.presenter, response);
      }
   }
}
