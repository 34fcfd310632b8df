/*
 * Runs each free-kick round: places the ball, defensive wall, keeper and camera, follows the kick,
 * detects goals and keeps the score. apply collects the child components and sound sources and
 * must run before setupScene or update. After init(), the next update calls setupScene(true). A
 * kicked ball makes the camera rise and track toward the goal. Otherwise the camera sinks to
 * height 1 and plays the authorize sound once. Scores are persisted through an optional Score
 * handler stored in the context under GameAttributes.Score.
 */
package com.renrevex.games.soccer;

import com.ardor3d.bounding.BoundingVolume;
import com.ardor3d.framework.Updater;
import com.ardor3d.math.MathUtils;
import com.ardor3d.math.Quaternion;
import com.ardor3d.math.Vector2;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector3;
import com.ardor3d.renderer.Camera;
import com.ardor3d.scenegraph.Node;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectComponentHolder;
import com.renrevex.annotation.InjectContext;
import com.renrevex.annotation.OnLeaveStage;
import com.renrevex.component.ComponentHolder;
import com.seltafen.effects.particle.ParticleEmitter;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.component.SceneNode;
import com.seltafen.engine.component.SpatialComponent;
import com.seltafen.engine.sound.Sound;
import com.seltafen.engine.sound.SoundManager;
import com.seltafen.engine.sound.SoundSource;
import com.seltafen.engine.util.Delay;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

@Component("game")
public class Game extends SpatialComponent implements Updater
{
    private Ball ball;
    private Goal goal;
    private GoalKeeper goalKeeper;
    private List<Player> players;
    @InjectContext
    private EngineContext context;
    @InjectComponentHolder
    private ComponentHolder componentHolder;
    
    @Attribute("20")
    private double ballRangeX;
    @Attribute("20")
    private double ballRangeZ;
    @Attribute("9")
    private double barrierDistance;
    @Attribute("-0.1")
    private double groundDistance;
    
    
    /**
     * Ball-to-goal distance for the current round, measured while both share the goal's height.
     */
    private double distance;
    /**
     * The camera position is kept here and pushed to the current camera after each change.
     */
    private Vector3 cameraLocation = new Vector3();
    private double cameraSpeed;
    private Quaternion directionToGoal = new Quaternion();
    @Attribute("6")
    private double ballDistance;
    @Attribute
    private GameUI gameUI;
    
    /**
     * Set by goal() and cleared at the end of setupScene. It stops a second goal being counted in
     * one round and decides whether the score is kept.
     */
    private boolean scoredGoal;
    private boolean init;
    private int highScore;
    private int score;
    @Attribute
    private Sound goalSound;
    private SoundSource goalSoundSource;

    @Attribute
    private SceneNode goalBounds;
    
   
    @Attribute
    private Sound authorizeSound;
    private SoundSource authorizeSoundSource;
    /**
     * Ensures the authorize sound plays once per descent; it is cleared while the camera is still
     * above height 1.
     */
    private boolean authorized;
    private List<GoalParticle> emitters;
    
    @ApplyChanges
    public void apply()
    {
        emitters  = new LinkedList<GoalParticle>();
        
        players = new LinkedList<Player>();
        // Children are sorted by type, and the first matching test wins. If several balls, goals
        // or keepers are present, the last one found is used.
        for( SpatialComponent child : componentHolder.getChildren( SpatialComponent.class ) )
        {
            if( child instanceof Ball )
                ball = (Ball)child;
            else if( child instanceof Goal )
                goal = (Goal)child;
            else if( child instanceof GoalKeeper )
                goalKeeper = (GoalKeeper)child;
            else if( child instanceof Player )
                players.add( (Player)child );
            else if( child instanceof ParticleEmitter )
                emitters.add( new GoalParticle( (ParticleEmitter)child ) );
        }      
        
        SoundManager soundManager = ( (SoundManager)context.getAttribute( ContextAttributes.SoundManager ) );

        try
        {
            if( goalSound != null )
                goalSoundSource = soundManager.addSoundSource( "goal", goalSound );
            
            if( authorizeSound != null )
                authorizeSoundSource = soundManager.addSoundSource( "auth", authorizeSound );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    public void setupScene( boolean firstTime )
    {
        Random random = new Random();
        
        gameUI.reset();
        
        goal.getSpatial().updateWorldTransform( false );
        ReadOnlyVector3 goalPosition = goal.getSpatial().getWorldTranslation();
        
        // x is spread around zero, for example random 0.25 gives (0.5-0.25)*20=5, and z lies in
        // [0, ballRangeZ). y equals the goal's, so distance is purely horizontal.
        Vector3 ballPosition = new Vector3( (0.5-random.nextDouble())*ballRangeX, ( goalPosition.getY() ), random.nextDouble()*ballRangeZ );
        
        Vector3 goalDirection = goalPosition.subtract( ballPosition, new Vector3() );
        distance = goalDirection.length();
    
        // The ball is dropped to its ground height only after the distance has been measured.
        ballPosition.setY( groundDistance-0.5 );
        ball.getSpatial().setTranslation( ballPosition );
        ball.setKicked( false );
        ball.setDistance( distance );
        
        goalDirection.normalizeLocal();
        
        // The wall centre sits barrierDistance (9 by default) along the goal direction from the
        // ball.
        Vector3 barrierPosition = goalDirection.multiply( barrierDistance, new Vector3() );
        barrierPosition.addLocal( ballPosition );
        
        Vector3 playerPosition = new Vector3();
        Vector3 playerOffset = new Vector3();
        
        double offsetLeft = 0; 
        double offsetRight = 0;
        
        // count is size-1, size-2 or size-3. With 5 players and nextInt giving 2, count=2, so
        // players 3 and 4 are moved out of the wall.
        int count = players.size()-random.nextInt( 3 )-1;
        
        for( int i = 0; i < players.size(); i++ )
        {
            // Player 0 stands at the centre. Even indices step along +x and odd along -x, each 1
            // to 2 units beyond the last on that side. The offsets use world x, not the wall's own
            // line.
            if( i == 0 )
            {
                playerOffset.zero();
            }
            else if( i % 2 == 0 )
            {
                offsetLeft += 1+random.nextDouble();
                playerOffset.set( offsetLeft, 0, 0 );
            }
            else
            {
                offsetRight += 1+random.nextDouble();
                playerOffset.set( -offsetRight, 0, 0 );
            }
            
            if( i>count )
            {
                // Players beyond count are shifted 20 units along world z.
                playerOffset.setZ( 20 );
            }
            
            playerOffset.add( barrierPosition, playerPosition );
            
            Player player = players.get( i );
            // A further z jitter in [-0.5, 0.5) keeps the wall uneven.
            player.setup( playerPosition.getX(), groundDistance, playerPosition.getZ()+(0.5-random.nextDouble()) );
        }
        
        
        Camera camera = Camera.getCurrentCamera();
         
        // The camera sits ballDistance behind the ball along the goal direction, at height 13, and
        // looks at the wall. update later lowers it to 1.
        cameraLocation.set( ballPosition.getX()-(goalDirection.getX()*ballDistance), 13, ballPosition.getZ()-(goalDirection.getZ()*ballDistance) );
        camera.setLocation( cameraLocation );
        camera.lookAt( barrierPosition, Vector3.UNIT_Y );
        cameraSpeed = 7;
        
        directionToGoal.lookAt( goalDirection, Vector3.UNIT_Y );
        
        // The offset is x in [-1.5, 1.5) and z in (-7, -3] in the goal-facing frame. It is then
        // rotated and added to the goal's x and z.
        Vector3 goalKeeperOffset = new Vector3( 3*(0.5-random.nextDouble()), 0, -(3+4*random.nextDouble()) );
        
        directionToGoal.apply( goalKeeperOffset, goalKeeperOffset );
        goalKeeperOffset.addLocal( goalPosition.getX(), 0, goalPosition.getZ() );
        
        // The ball keeps this same quaternion object, which is reassigned each round.
        ball.setDirection( directionToGoal );
        ball.setup( ballPosition );
        goalKeeper.setup( goalKeeperOffset.getX(), groundDistance, goalKeeperOffset.getZ() );
        
        if( firstTime )
        {
            Score scoreHandler = (Score)context.getAttribute( GameAttributes.Score );

            if( scoreHandler != null )
            {
                score = scoreHandler.loadScore();
                highScore = scoreHandler.loadHighScore();
            }
              
            gameUI.showGesture();
        }
        else
        {
                // The previous round ended without a goal, so the streak ends. A higher score
                // becomes the high score, and the score is reset and saved even without a handler
                // to save it.
                if( !scoredGoal )
                {
                Score scoreHandler = (Score)context.getAttribute( GameAttributes.Score );

                if( score > highScore )
                {
                    highScore = score;
                    if( scoreHandler != null )
                        scoreHandler.saveHighScore( highScore );
                }
                
                score = 0;
                if( scoreHandler != null )
                    scoreHandler.saveScore( score );
            }
        }
        
        gameUI.updateScore();
        
        // Cleared last so the checks above still see the previous round's result.
        scoredGoal = false;
    }

    public double getDistance()
    {
        return distance;
    }

    public void init()
    {
        init = true;
    }

    private Vector3 cameraVelocity = new Vector3();
    private Vector2 ballXZ = new Vector2();
    private Vector2 cameraXZ = new Vector2();
    /**
     * The first update after init() builds the scene before anything else reads it.
     */
    public void update( ReadOnlyTimer timer )
    {
        if( init )
        {
            init = false;
            setupScene( true );
        }
        
        if( ball.isKicked() )
        {
            ReadOnlyVector3 wt = ball.getSpatial().getWorldTranslation();
            ballXZ.set( wt.getX(), wt.getZ() );
            cameraXZ.set( cameraLocation.getX(), cameraLocation.getZ() );
            
            // Horizontal ball-to-camera distance minus 7, clamped to [0, 1]. A ball 7.5 units away
            // gives 0.5, which scales how fast the camera moves forward.
            double dist = ballXZ.distance( cameraXZ ) - 7;
            if( dist > 1 )
                dist = 1;
            
            if( dist < 0 )
                dist = 0;

            double speed = timer.getTimePerFrame()*cameraSpeed;
            // Per frame the camera rises by speed and moves forward by speed*3*dist in the
            // goal-facing frame.
            cameraVelocity.set( 0, speed, speed*3*dist );
            
            directionToGoal.apply( cameraVelocity, cameraVelocity );
            cameraLocation.addLocal( cameraVelocity );
            
            // cameraSpeed starts at 7 and falls by 4 per second, so the camera stops after about
            // 1.75 s.
            cameraSpeed -= timer.getTimePerFrame()*4;
            if( cameraSpeed < 0 )
                cameraSpeed= 0;
            
            Camera camera = Camera.getCurrentCamera();
            camera.setLocation( cameraLocation );
            camera.lookAt( goal.getPosition(), Vector3.UNIT_Y );
            
            if( ! scoredGoal && goalBounds != null )
            {
                BoundingVolume goalBound = goalBounds.getSpatial().getWorldBound();
                BoundingVolume ballBound = ball.getSpatial().getWorldBound();
                
                // A goal counts when the ball's centre enters the goal bounds, at most once per
                // round.
                if( goalBound.contains( ballBound.getCenter() ) )
                    goal();
            }
            
            if( !gameUI.getResetButton().isVisible() )
                gameUI.showResetButton();
        }
        else
        {
            // After a reset the camera sinks at 7 units per second from 13 and is clamped at
            // height 1.
            if( cameraLocation.getY() > 1 )
            {
                cameraLocation.addLocal( 0, timer.getTimePerFrame()*-7, 0 );
                
                Camera camera = Camera.getCurrentCamera();
                if( cameraLocation.getY() < 1 )
                    cameraLocation.setY( 1 );
                
                camera.setLocation( cameraLocation );
                camera.lookAt( goal.getPosition(), Vector3.UNIT_Y );
                
                authorized = false;
            }
            else if( ! authorized )
            {
                cameraLocation.setY( 1 );
                Camera camera = Camera.getCurrentCamera();
                camera.setLocation( cameraLocation );
                camera.lookAt( goal.getPosition(), Vector3.UNIT_Y );
                
                if( authorizeSoundSource != null )
                    authorizeSoundSource.playOnce();
                
                authorized = true;
            }
        }

        
        // Particle delays advance every frame, kicked or not, so their bursts fire on time.
        for( GoalParticle pe : emitters )
        {
            pe.update( timer.getTimePerFrame() );
        }
    }

  
    
    
    
    /**
     * Counts a goal: updates score and UI, suppresses the ball's groan and starts every particle
     * burst. It then saves the score and notifies the handler if one exists.
     */
    private void goal()
    {
        scoredGoal = true;
        score++;
        
        if( goalSoundSource != null && ! goalSoundSource.isPlaying() )
            goalSoundSource.playOnce();
        
        // The argument is true when this goal lifts the score above the stored high score.
        gameUI.showGoal( score > highScore );
        gameUI.updateScore();
        
        ball.goal();
        
        for( GoalParticle pe : emitters )
        {
            pe.start();
        }
        
        Score scoreHandler = (Score)context.getAttribute( GameAttributes.Score );
        
        if( scoreHandler != null )
        {
            scoreHandler.saveScore( score );
            scoreHandler.onGoal();
        }
    }
    
    /**
     * Leaving without a goal this round ends the streak as setupScene does, but only when a score
     * handler exists.
     */
    @OnLeaveStage
    protected void onLeave()
    {
        Score scoreHandler = (Score)context.getAttribute( GameAttributes.Score );
        
        if( scoreHandler != null && !scoredGoal )
        {
            if( score > highScore )
            {
               
                highScore = score;
                scoreHandler.saveHighScore( highScore );
            }
            
            score = 0;
            scoreHandler.saveScore( score );
        }
    }

    public int getHighScore()
    {
        return highScore;
    }
    
    public int getScore()
    {
        return score;
    }
    
    /**
     * Delays one particle burst per goal. It runs itself when the delay expires.
     */
    class GoalParticle extends Delay implements Runnable
    {

        private ParticleEmitter emitter;
        final Vector3 offset = new Vector3();
        
        public GoalParticle( ParticleEmitter emitter )
        {
            this.emitter = emitter;
        }

        public void start()
        {
            // Each emitter waits a random time in [0, 1) s, so the bursts are staggered.
            start( MathUtils.rand.nextDouble()*1, this );
        }

        @Override
        public void run()
        {
            // The burst lands within ±1.5 in x and y and up to 0.5 in z around the emitter,
            // emitted under the game's own node.
            offset.set( (0.5-MathUtils.rand.nextDouble())*3, (0.5-MathUtils.rand.nextDouble())*3, (MathUtils.rand.nextDouble())*0.5 );
            offset.addLocal( emitter.getPosition() );
            
            emitter.emit( (Node)Game.this.getSpatial(), offset );
        }
        
    }
}
