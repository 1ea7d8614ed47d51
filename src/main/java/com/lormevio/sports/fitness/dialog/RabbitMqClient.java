/*
 * Keeps one RabbitMQ consumer running. connect opens a connection from the URI in a DeviceBody and
 * consumes its login queue on an RxJava io thread. Each message body is turned into a RabbitModel
 * with Gson and posted through EventBusHelper. Any error signalled by the stream schedules another
 * connect three seconds later. The connection field and the CompositeDisposable are shared by
 * connect, its retry timers and disconnect.
 */
package com.lormevio.sports.fitness.dialog;

import com.lormevio.sports.fitness.data.response.DeviceBody;
import com.lormevio.sports.fitness.data.response.RabbitModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RabbitMqClient {


    public static RabbitMqClient instance;

    public static RabbitMqClient getInstance() {
        if (instance == null) {
            synchronized (RabbitMqClient.class) {
                if (instance == null)
                    instance = new RabbitMqClient();
            }
        }
        return instance;
    }

    private Connection connection;
    private ConnectionFactory connectionFactory;
    private CompositeDisposable disposables = new CompositeDisposable();


    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().enableComplexMapKeySerialization().create();

    public void connect(final DeviceBody deviceBody) {
        if (deviceBody == null)
            return;
        // A call while the connection is open does nothing, so repeated calls, including retries,
        // do not start a second consumer loop.
        if (connection != null && connection.isOpen()) {
            LogUtils.d("RabittMQ 正在运行 不用重新启动");
            return;
        }
        // Creation and consumption run on io threads, so connect returns at once. With
        // BackpressureStrategy.ERROR, messages arriving faster than downstream requests fail the
        // stream, and the error consumer treats that like any other failure.
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<RabbitModel>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<RabbitModel> e) throws Exception {
                try {
                    LogUtils.d("建立连接--");
                    connectionFactory = new ConnectionFactory();
                    // Both values are in milliseconds, so the connect and the handshake each give
                    // up after 20 seconds.
                    connectionFactory.setConnectionTimeout(20000);
                    connectionFactory.setHandshakeTimeout(20000);
                    LogUtils.d("Lumen", deviceBody.toString());
                    LogUtils.d("Lumen", deviceBody.getUri());
                    connectionFactory.setUri(new URI(deviceBody.getUri()));

                    connection = connectionFactory.newConnection();

                    Channel channel = connection.createChannel();
                    channel.basicQos(1);

                    QueueingConsumer queueingConsumer = new QueueingConsumer(channel);
                    // autoAck is true, so the broker treats each message as delivered once it is
                    // sent; nothing here acknowledges or redelivers it.
                    channel.basicConsume(deviceBody.getLoginQueue(), true, queueingConsumer);
                    LogUtils.d("建立链接成功");


                    // 阻塞等待队列消息并逐条发出
                    while (true) {
                        LogUtils.d("循环中接收消息");
                        QueueingConsumer.Delivery message = null;
                        // nextDelivery blocks until a message arrives, so this loop holds its io
                        // thread for the life of the connection.
                        message = queueingConsumer.nextDelivery();
                        String string = new String(message.getBody());
                        LogUtils.d("message = " + string);

                        RabbitModel rabbitModel = gson.fromJson(string, RabbitModel.class);
                        if (rabbitModel == null) {
                            LogUtils.d("rabbitModel = null");
                            continue;
                        } else {
                            LogUtils.d("rabbitModel = " + rabbitModel.toString());
                        }
                        // A null from Gson (for example an empty body) is skipped above, since
                        // RxJava rejects null values.
                        e.onNext(rabbitModel);
                    }
                } catch (TimeoutException e1) {
                    e.onError(e1);
                } catch (IOException e1) {
                    if (connection != null) {
                        // Aborting makes isOpen false, so the scheduled retry is not skipped by
                        // the open-connection check.
                        connection.abort();
                    }
                    e.onError(e1);
                } catch (InterruptedException e1) {

                } catch (URISyntaxException e1) {
                    e.onError(e1);
                } catch (NoSuchAlgorithmException e1) {
                    e.onError(e1);
                } catch (KeyManagementException e1) {
                    e.onError(e1);
                }
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<RabbitModel>() {
                               @Override
                               public void accept(RabbitModel rabbitModel) throws Exception {
                                   EventBusHelper.post(rabbitModel);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // The error consumer only schedules a retry: a three-second
                                   // timer whose tick calls connect again with the same
                                   // DeviceBody. The timer is added to disposables, so disconnect
                                   // can cancel a pending retry.
                                   reconnect(throwable);
                               }

                               public void reconnect(Throwable throwable) {
                                   LogUtils.d("自动重连中……");
                                   addDisposable(Flowable.timer(3000, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
                                       @Override
                                       public void accept(Long aLong) throws Exception {
                                           onRetryTimer(aLong);
                                       }

                                       public void onRetryTimer(Long aLong) {
                                           connect(deviceBody);
                                       }
                                   }));
                               }
                           }

                );
        addDisposable(disposable);
    }


    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }


    /**
     * Closes the connection first, then disposes the consumer subscription and any pending retry
     * timer held in disposables.
     */
    public void disconnect() {
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // A disposed CompositeDisposable disposes anything added later straight away, so a fresh
        // one is needed for a later connect to work.
        disposables = new CompositeDisposable();
    }


}
