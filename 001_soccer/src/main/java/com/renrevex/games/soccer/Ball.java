/*
 * Sphere rigid body that turns a mouse swipe into a curved kick and plays contact sounds. While
 * the left button stays down, the press trigger samples the pointer into gesture and recomputes
 * gestureData. On release a valid swipe becomes a one-shot kicking force plus a decaying curve
 * force, and kicked is set. Contact callbacks then stop the curve and play pole, hit or groan
 * sounds. applyChanges must run before input works, and customizeForces must create the forces
 * before setup or a release uses them.
 */
package com.renrevex.games.soccer;

import com.ardor3d.extension.ui.UIHud;
import com.ardor3d.framework.Canvas;
import com.ardor3d.input.ButtonState;
import com.ardor3d.input.MouseButton;
import com.ardor3d.input.MouseState;
import com.ardor3d.input.logical.InputTrigger;
import com.ardor3d.input.logical.LogicalLayer;
import com.ardor3d.input.logical.MouseButtonCondition;
import com.ardor3d.input.logical.MouseButtonReleasedCondition;
import com.ardor3d.input.logical.TriggerAction;
import com.ardor3d.input.logical.TwoInputStates;
import com.ardor3d.math.Quaternion;
import com.ardor3d.math.Vector2;
import com.ardor3d.math.Vector3;
import com.ardor3d.math.type.ReadOnlyVector2;
import com.ardor3d.renderer.Camera;
import com.ardor3d.util.ReadOnlyTimer;
import com.renrevex.annotation.ApplyChanges;
import com.renrevex.annotation.Attribute;
import com.renrevex.annotation.Component;
import com.renrevex.annotation.InjectContext;
import com.seltafen.engine.ContextAttributes;
import com.seltafen.engine.EngineContext;
import com.seltafen.engine.sound.Sound;
import com.seltafen.engine.sound.SoundManager;
import com.seltafen.engine.sound.SoundSource;
import com.seltafen.engine.util.Delay;
import com.seltafen.lib.physics.Force;
import com.seltafen.lib.physics.RigidBody;
import com.seltafen.lib.physics.SphereShape;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import jinngine.physics.Body;
import jinngine.physics.ContactTrigger;
import jinngine.physics.Scene;
import jinngine.physics.constraint.contact.ContactConstraint;

@Component("ball")
public class Ball extends RigidBody
{
    @InjectContext
    private EngineContext                                   context;
   
    private InputTrigger outInputTrigger;
    /**
     * Rotation from the swipe's local frame into the world. setDirection stores the caller's
     * reference, not a copy.
     */
    private Quaternion direction = new Quaternion();
    /**
     * While true, presses are ignored and a release only clears the gesture. Game sets it back to
     * false for each new round.
     */
    private boolean kicked;
    /**
     * Ball-to-goal distance from Game; it scales the kick strength on release.
     */
    private double distance;
    protected Vector3 inPosition = new Vector3();
    private Force kickingForce;
    @Attribute
    private Sound kickSound;
    @Attribute
    private Sound poleSound;
    @Attribute
    private Sound hitSound;
    @Attribute
    private Sound groanSound;
    
    @Attribute("0.075")
    protected double kickForce;
    @Attribute("0.5")
    private double distanceFactor;
    @Attribute("4")
    private double distanceForce;
    @Attribute("0.3")
    private double radius;
    /**
     * True while a press is in progress. It lets the first pressed frame start a fresh gesture
     * instead of sampling.
     */
    private boolean down;
    protected CurveForce curveForce;
    
    private InputTrigger inInputTrigger;
    /**
     * Read from the UI hud in applyChanges and zero before then. The width centres gesture x
     * samples.
     */
    private double hudHeight;
    private double hudWidth;
    private List<ReadOnlyVector2> gesture = new LinkedList<ReadOnlyVector2>();
    @Attribute("0.2")
    protected double curveFactor;

    private SoundManager soundManager;

    private SoundSource kickSoundSource;
    private SoundSource poleSoundSource;
    private SoundSource hitSoundSource;
    private SoundSource groanSoundSource;

    @Attribute
    private GameUI gameUI;

    @Attribute
    private GestureTrail gestureTrail;

    private GestureData gestureData = new GestureData();

    /**
     * Allows at most one groan per kick. Release clears it, and playGroanSound or goal() sets it.
     */
    private boolean groaned;

    /**
     * Runs the delayed groan after a pole hit. update advances it each frame.
     */
    private Delay groanDelay = new Delay();
    
   
    
    public Ball()
    {
        // Fires each frame the left button is down and the other two are up.
        this.inInputTrigger =  new InputTrigger( new MouseButtonCondition( ButtonState.DOWN, ButtonState.UP, ButtonState.UP ), new TriggerAction()
        {
            // Seconds between gesture samples. time accumulates frame time only on frames that
            // take no sample.
            private double rate = 0.05;
            private double time = 0;

            @Override
            public void perform( final Canvas source, final TwoInputStates inputStates, final double tpf )
            {
                if( kicked )
                    return;
                
                
                // The first pressed frame clears the old gesture and hides the hint, and records
                // no point.
                if( !down )
                {
                    down = true;
                    gesture.clear();
                    if( gameUI != null )
                        gameUI.hideGesture();
                    return;
                }
                
          
                 if( time > rate)
                 {
                     MouseState mouseState = inputStates.getCurrent().getMouseState();
                     // x is centred on the hud, so with width 800 a pointer at x=500 gives 100. y
                     // is kept as reported.
                     Vector2 vector2 = new Vector2( mouseState.getX() - hudWidth /2, mouseState.getY());
                    
                     gesture.add( vector2 );
                     
                     time = 0;
                     
                     gestureData.calculate( gesture, hudWidth, hudHeight );
                     if( gestureTrail != null )
                     {
                         gestureTrail.setup( gestureData );
                     }
                 }
                 else
                 {
                     time += tpf;
                 }
            }
        } );
        
        this.outInputTrigger =  new InputTrigger( new MouseButtonReleasedCondition( MouseButton.LEFT ), new TriggerAction()
        {
            @Override
            public void perform( final Canvas source, final TwoInputStates inputStates, final double tpf )
            {
                // Cleared before the kicked check so the next press starts a new gesture whatever
                // the outcome.
                down = false;
                
                if( kicked )
                {
                    gesture.clear();
                    return;
                }
                
                // An invalid swipe leaves the gesture and trail in place, and nothing is kicked.
                if( !gestureData.valid )
                {
                    return;
                }
                
                if( gestureTrail != null )
                    gestureTrail.setVisible( false );
                
                // The swipe's x is negated, and z=1 points forward before the rotation into the
                // goal-facing frame.
                Vector3 dir = new Vector3( -gestureData.directionX, gestureData.directionY, 1 );
                dir.normalizeLocal();
               
                direction.apply( dir, dir );
                
                double dist = distance-10;
                // With distance 30 and distanceFactor 0.5: dist=20,
                // distanceMag=((20-10)/40)*0.5=0.125, and strength=0.075+0.075*0.125*4=0.1125.
                // Below distance 10 dist is negative, so strength drops under kickForce.
                double distanceMag = ((dist-(dist*distanceFactor))/40)*distanceFactor;
                
              
                double strength = kickForce+(kickForce*distanceMag*distanceForce);
                
                // The unclamped curve strength goes to the kicking force; the clamp below limits
                // only the curve force.
                kickingForce.setForce( strength, dir, gestureData.curveStrength, Vector3.UNIT_X );
                addForce( kickingForce );

                double cs = gestureData.curveStrength;
                
                // Clamped to [-0.3, 0.3], so with curveFactor 0.2 the curve magnitude stays within
                // ±0.06.
                if( cs > 0.3 )
                    cs = 0.3;
                
                if( cs < -0.3 )
                    cs = -0.3;
                
                curveForce.setForce( 0, Vector3.UNIT_X );
                // setMagnitude also restarts the curve's rise from time zero.
                curveForce.setMagnitude( cs*curveFactor );
                
                addForce( curveForce );
                // Blocks further gestures until Game calls setKicked(false). The swipe is spent, so
                // a later release with no new swipe (the reset button's click) kicks nothing.
                setKicked( true );
                gestureData.valid = false;
    
                playKickSound();
                
                // Lets this kick produce one groan.
                groaned = false;
            }
        } );
    }
  
    public boolean isKicked()
    {
        return kicked;
    }
    
    public void setKicked( boolean kicked )
    {
        this.kicked = kicked;
    }
    
    public void setDistance( double distance )
    {
        this.distance = distance;
    }
    

    /**
     * Resets the ball between rounds: stops any running curve, clears both velocities and moves
     * the body. curveForce is null until customizeForces has run, hence the check.
     */
    public void setup( Vector3 ballPosition )
    {
        if( curveForce != null )
            curveForce.deactivate();
        
        body.setVelocity( 0, 0, 0 );
        body.setAngularVelocity( 0, 0, 0 );
        body.setPosition( ballPosition.getX(), ballPosition.getY(), ballPosition.getZ() );
        syncTransform();
    }

    public void setDirection( Quaternion direction )
    {
        this.direction = direction;
    }

    /**
     * Mass 0.4, friction 0.7 and restitution 0.3 are fixed; only the radius comes from the
     * attribute.
     */
    @Override
    protected void customize( final Body body )
    {
        final SphereShape sphere = new SphereShape();
        sphere.setFriction( 0.7  );
        sphere.setMass( 0.4 );
        sphere.setRestitution( 0.3 );
        sphere.setRadius( radius );
        addShape( sphere );
    }
    
    @Override
    public void update( ReadOnlyTimer timer )
    {
        super.update( timer );
        
        // Advancing the delay here is what lets the 0.4 s groan after a pole hit fire.
        groanDelay.update( timer.getTimePerFrame() );
    }
    
    @ApplyChanges
    protected void applyChanges()
    {
        // Both triggers must be registered here, or neither presses nor releases reach the ball.
        LogicalLayer logicalLayer = (LogicalLayer)context.getAttribute( ContextAttributes.LogicalLayer );
        logicalLayer.registerTrigger( inInputTrigger );
        logicalLayer.registerTrigger( outInputTrigger );
        
        soundManager = ( (SoundManager)context.getAttribute( ContextAttributes.SoundManager ) );

        UIHud hud = (UIHud)context.getAttribute( ContextAttributes.UIHud );
        hudHeight = hud.getHeight();
        hudWidth = hud.getWidth();
        
        // An IOException skips the remaining sources in this block, leaving them null. Every play
        // method checks for null first.
        try
        {
            if( kickSound != null )
                kickSoundSource = soundManager.addSoundSource( "kick-sound", kickSound );
            
            if( poleSound != null )
                poleSoundSource = soundManager.addSoundSource( "pole-hit", poleSound );
            
            if( hitSound != null )
                hitSoundSource = soundManager.addSoundSource( "ball-hit", hitSound );
            
            if( groanSound != null )
                groanSoundSource = soundManager.addSoundSource( "crowd-groan", groanSound );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }
    
    private void playKickSound()
    {
        if( kickSoundSource != null && ! kickSoundSource.isPlaying() )
            kickSoundSource.playOnce( getSpatial().getWorldTranslation() );
    }
    
    private void playPoleSound()
    {
        if( poleSoundSource != null && ! poleSoundSource.isPlaying() )
            poleSoundSource.playOnce( getSpatial().getWorldTranslation() );
    }
    
    /**
     * groaned is set even when the sound is already playing, so that case still counts as this
     * kick's groan. It plays at the camera, not at the ball.
     */
    private void playGroanSound()
    {
        if( !groaned && groanSoundSource != null )
        {
            groaned = true;
            
            if( ! groanSoundSource.isPlaying() )
                groanSoundSource.playOnce( Camera.getCurrentCamera().getLocation() );
        }
    }
    
    /**
     * Speed below 0.1 stays silent, and volume equals speed capped at 1, so 0.6 gives 0.6 and 2.5
     * gives 1.
     */
    private void playBallHitSound( float velocity )
    {
        if( hitSoundSource != null && ! hitSoundSource.isPlaying() )
        {
            if( velocity > 0.1 )
            {
                hitSoundSource.setVolume( velocity > 1.f ? 1.f : velocity );
                hitSoundSource.playOnce( getSpatial().getWorldTranslation() );
            }
        }
    }
    
    @Override
    protected void customizeForces( Scene pScene, Body pBody )
    {
        kickingForce = new Force();
        // The kick is applied once, while the curve force keeps acting as it updates.
        kickingForce.setApplyOnce( true );
        
        curveForce = new CurveForce();
        
        // Contacts are classed as above or below 0.1. The anonymous subclass only delegates to the
        // base update.
        pScene.addTrigger( pBody, new ContactTrigger( 0.1, new CurveCallback() ) {
            @Override
            public boolean update( Body body, double dt )
            {
                return super.update( body, dt );
            }
        } );
    }
    
    /**
     * Every contact, strong or weak, stops the curve.
     */
    class CurveCallback implements ContactTrigger.Callback 
    {
         private boolean groanCalled;
        
        public void contactAboveThreshold( Body interactingBody, ContactConstraint constraint ) 
        {
            curveForce.deactivate();
            if( "pole".equals( interactingBody.identifier ) )
            {
                playPoleSound();
                
                // groanCalled keeps repeated pole contacts from queuing more than one delayed
                // groan. It is cleared when the groan runs.
                if( ! groanCalled )
                {
                    groanCalled = true;
                    groanDelay.start( 0.4, new Runnable() {
                        @Override
                        public void run()
                        {
                            playGroanSound();
                            groanCalled = false;
                        }
                    } );
                }
            }
            else
            {
                // Uses this ball's own body speed, not the other body's.
                playBallHitSound( (float)body.state.velocity.norm() );
            }
            
            // A keeper contact also falls through the else above, so a hit sound and an immediate
            // groan can both play.
            if( "goal-keeper".equals( interactingBody.identifier ) )
            {
                playGroanSound();
            }
        }
        
        public void contactBelowThreshold( Body interactingBody, ContactConstraint constraint ) 
        {
            curveForce.deactivate();
        }
    }

    /**
     * Marks the groan as used so a scored kick produces no crowd groan.
     */
    public void goal()
    {
        groaned = true;
    }

}
