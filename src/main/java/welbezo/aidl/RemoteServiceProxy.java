package welbezo.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * RemoteService 的远程代理，通过 Binder 发起调用。
 */
public final class RemoteServiceProxy implements RemoteService {

    /**
     * 远程服务对应的 IBinder，用于进程间通信。
     */
    public IBinder binder;

    /**
     * 执行远程方法调用的代理方法
     *
     * @param method   远程方法名，用于指定要调用的方法
     * @param args     方法参数字符串
     * @param extras   额外参数，以 Bundle 形式传递给远程方法
     * @param callback 回调接口，用于接收远程方法执行后的结果
     * @return 返回远程端的请求对象，可能为 null
     * @throws RemoteException 当远程方法调用过程中出现错误时抛出此异常
     */
    @Override
    public WelbeZoRequest invokeRemote(String method, String args, Bundle extras, WelbeZoCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token goes first; the order of the writes below must match what the
            // receiving side reads.
            data.writeInterfaceToken("com.vivo.ai.gptlinksdk.IWelbeZoService");
            data.writeString(method);
            data.writeString(args);
            // A presence flag of 1 or 0 comes before the Bundle, so the reader knows whether one
            // follows.
            if (extras != null) {
                data.writeInt(1);
                extras.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongInterface(callback);
            // Flags 0 makes this a synchronous call; reply is filled before transact returns.
            this.binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
            IBinder replyBinder = reply.readStrongBinder();
            if (replyBinder == null) {
                return null;
            }
            // A same-process binder yields the local object directly; otherwise it is wrapped in a
            // proxy.
            IInterface localInterface = replyBinder.queryLocalInterface("com.vivo.ai.gptlinksdk.IWelbeZoRequest");
            if (localInterface instanceof WelbeZoRequest) {
                return (WelbeZoRequest) localInterface;
            }
            return createBinderProxy(replyBinder);
        } finally {
            // Both parcels are recycled on every path, including when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * 创建一个 WelbeZoRequest 实现类的代理对象。
     *
     * @param paramIBinder 传入的 IBinder 对象，用于标识远程服务。
     * @return 返回一个 BinderRequestProxy 对象，该对象是 WelbeZoRequest 接口的实现类，
     * 其中封装了传入的 IBinder 对象。
     */
    private static BinderRequestProxy createBinderProxy(IBinder paramIBinder) {
        BinderRequestProxy localProxy1 = new BinderRequestProxy();
        localProxy1.binder = paramIBinder;
        return localProxy1;
    }


    /**
     * 返回一个 IBinder 对象。
     *
     * @return 返回存储的 IBinder 对象。
     */
    @Override
    public IBinder asBinder() {
        return binder;
    }
}
